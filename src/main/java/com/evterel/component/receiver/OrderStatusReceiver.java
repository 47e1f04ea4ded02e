/*
 * Turns the action_close_activity broadcast into a close() call on the callback given at
 * construction. Any sender of that action can trigger it.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderStatusReceiver extends BroadcastReceiver {
    public static final String ACTION_CLOSE_ACTIVITY = "action_close_activity";

    private OrderCallback orderCallback;

    public OrderStatusReceiver(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLOSE_ACTIVITY.equals(intent.getAction())) {
            if (null != orderCallback) {
                // No extras are read; the action alone triggers the close.
                orderCallback.close();
            }
        }
    }


    public interface OrderCallback {
       void close();
    }
}
