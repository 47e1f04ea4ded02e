/*
 * Passes the order id carried by an ACTION_PAY_SUCC broadcast to the PaySucc callback. Other
 * actions are ignored.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PaySuccReceiver extends BroadcastReceiver {
    public static final String ACTION_PAY_SUCC = "ACTION_PAY_SUCC";
    public static final String ORDER_ID = "orderId";
    private PaySucc paySucc;

    public PaySuccReceiver(PaySucc paySucc) {
        this.paySucc = paySucc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PAY_SUCC.equals(intent.getAction())) {
            if (paySucc != null) {
                // When the orderId extra is missing, the callback receives -1, which
                // implementations must tell apart from a real id.
                long orderId = intent.getLongExtra(ORDER_ID, -1L);
                paySucc.payResult(orderId);
            }
        }
    }

    public interface PaySucc {
        void payResult(long orderId);
    }

}
