/*
 * Relays broadcasts of ACTION to the listener given at construction, passing the "orderId" and
 * "remark" extras together in one call.
 */
package com.evterel.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An order finished by the server; a missing orderId arrives as -1.
 */
public class OrderFinishReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.evterel.v5driver.BROAD_FINISH_ORDER";

    private OnFinishListener listener;

    public OrderFinishReceiver(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && listener != null) {
            // The remark is null when the intent carries no "remark" extra; other actions and a
            // null listener are ignored.
            listener.onFinishOrder(intent.getLongExtra("orderId", -1), intent.getStringExtra("remark"));
        }
    }

    public interface OnFinishListener {
        void onFinishOrder(long orderId, String remark);
    }
}
