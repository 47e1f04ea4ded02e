/*
 * Forwards the location_move broadcast to a callback supplied at construction. Other actions and a
 * null callback are ignored.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationMoveReceiver extends BroadcastReceiver {
    public static final String LOCATION_MOVE = "location_move";
    private CallBack callBack;

    public LocationMoveReceiver(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action simply fails the match.
        if (LOCATION_MOVE.equals(intent.getAction()) && null != callBack) {
            callBack.locationMove();
        }
    }

    public interface CallBack {
        void locationMove();
    }
}
