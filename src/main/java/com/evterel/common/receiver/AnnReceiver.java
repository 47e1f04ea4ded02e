/*
 * Relays broadcasts of ACTION to the listener given at construction, passing the intent's
 * "content" extra as the text.
 */
package com.evterel.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An announcement from the company.
 */
public class AnnReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.evterel.v5driver.BROAD_ANN";

    private OnReceiveAnn listener;

    public AnnReceiver(OnReceiveAnn listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener are ignored; a missing "content" extra reaches the
        // listener as null.
        if (ACTION.equals(intent.getAction()) && listener != null) {
            listener.onReceiveAnn(intent.getStringExtra("content"));
        }
    }

    public interface OnReceiveAnn {
        void onReceiveAnn(String content);
    }
}
