/*
 * Turns each broadcast of ACTION into an onSettingChange call on the listener given at
 * construction.
 */
package com.evterel.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The company's settings changed on the server.
 */
public class SettingChangeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.evterel.v5driver.BROAD_SETTING_CHANGE";

    private OnSettingChangeListener listener;

    public SettingChangeReceiver(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener are ignored. The intent's extras are never read, so
        // the listener learns only that the event happened and gets no values.
        if (ACTION.equals(intent.getAction()) && listener != null) {
            listener.onSettingChange();
        }
    }

    public interface OnSettingChangeListener {
        void onSettingChange();
    }
}
