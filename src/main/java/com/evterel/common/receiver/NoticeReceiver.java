/*
 * Relays broadcasts of ACTION to the listener given at construction, passing the intent's
 * "content" extra, which is null when absent.
 */
package com.evterel.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A notice from the company.
 */
public class NoticeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.evterel.v5driver.BROAD_NOTICE";

    private OnReceiveNotice listener;

    public NoticeReceiver(OnReceiveNotice listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, and those that arrive while the listener is null, are
        // ignored.
        if (ACTION.equals(intent.getAction()) && listener != null) {
            listener.onReceiveNotice(intent.getStringExtra("content"));
        }
    }

    public interface OnReceiveNotice {
        void onReceiveNotice(String content);
    }
}
