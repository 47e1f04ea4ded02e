/*
 * Listens for the cancel-order and back-order broadcasts, clears all enable records from the local
 * database, and tells the listener which order ended. The message it passes is a localized string
 * that depends on which of the two actions arrived.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evterel.component.R;
import com.evterel.component.db.AppDataBase;

public class CancelOrderReceiver extends BroadcastReceiver {
    private OnCancelListener cancelListener;

    public  CancelOrderReceiver(OnCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if ((action.equals("com.evterel.v5driver.BROAD_CANCEL_ORDER") || action.equals("com.evterel.v5driver.BROAD_BACK_ORDER"))) {
                // With no listener nothing happens at all, not even the database clear.
                if (cancelListener != null) {
                    // A missing orderId extra yields -1, and orderType is null when its extra is
                    // absent.
                    Long orderId = intent.getLongExtra("orderId", -1);
                    String orderType = intent.getStringExtra("orderType");
                    // The clear runs here, before either branch below calls the listener.
                    AppDataBase.getInstance().getEnableRecordDao().deleteAll();

                    if (action.equals("com.evterel.v5driver.BROAD_CANCEL_ORDER")) {
                        cancelListener.onCancelOrder(orderId, orderType, context.getString(R.string.canceled_order));
                    } else {
                        cancelListener.onCancelOrder(orderId, orderType, context.getString(R.string.backed_order));
                    }
                }
            }
        }
    }


    public interface OnCancelListener {
         void onCancelOrder(long orderId, String orderType, String msg);
    }
}
