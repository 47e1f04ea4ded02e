/*
 * A broadcast receiver reached through one lazily created shared instance; onReceive ignores every
 * intent.
 */
package com.evterel.component.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class LocReceiver extends BroadcastReceiver {

    private static LocReceiver locReceiver;

    private static List<LocObserver> observers;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static LocReceiver getInstance() {
        if (locReceiver == null) {
            locReceiver = new LocReceiver();
        }
        return locReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
