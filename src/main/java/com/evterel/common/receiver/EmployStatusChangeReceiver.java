/*
 * Routes two broadcast actions to one listener. The status action passes the "status" string extra
 * to onStatusChange, and the book-order action passes the "orderId" long extra to onSendBookOrder.
 */
package com.evterel.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The driver's status changed on the server, or a booked order was sent to him.
 */
public class EmployStatusChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_STATUS = "com.evterel.v5driver.EMPLOY_STATUS_CHANGE";
    public static final String ACTION_BOOK_ORDER = "com.evterel.v5driver.send.book_order";

    private OnStatusChangeListener listener;

    public EmployStatusChangeReceiver(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener drops every intent before its action is even compared.
        if (listener == null) {
            return;
        }
        if (ACTION_STATUS.equals(intent.getAction())) {
            listener.onStatusChange(intent.getStringExtra("status"));
        } else if (ACTION_BOOK_ORDER.equals(intent.getAction())) {
            // A missing "orderId" extra reaches the listener as -1, and an intent with any other
            // action is ignored.
            listener.onSendBookOrder(intent.getLongExtra("orderId", -1));
        }
    }

    public interface OnStatusChangeListener {
        void onStatusChange(String status);

        void onSendBookOrder(long orderId);
    }
}
