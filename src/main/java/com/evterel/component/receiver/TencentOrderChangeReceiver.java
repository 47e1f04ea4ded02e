/*
 * Forwards the order_id extra of the tencent_change broadcast to an OrderChangeCallback set at
 * construction. Other actions and a null callback are ignored.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TencentOrderChangeReceiver extends BroadcastReceiver {
    public static final String TENCENT_CHANGE = "tencent_change";
    public static final String ORDER_ID = "order_id";

    private OrderChangeCallback orderChangeCallback;

    public TencentOrderChangeReceiver(OrderChangeCallback orderChangeCallback) {
        this.orderChangeCallback = orderChangeCallback;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (TENCENT_CHANGE.equals(intent.getAction())) {
            if (null != orderChangeCallback) {
                // A missing order_id yields 0 here, unlike the -1 default used by the pay and
                // cancel receivers.
                orderChangeCallback.orderChange(intent.getLongExtra(ORDER_ID, 0));
            }
        }
    }

    public interface OrderChangeCallback {
       void orderChange(long orderId);
    }
}
