/*
 * Relays the same_order_change broadcast to a callback, passing the boolean is_captain extra. A
 * null callback or any other action is ignored.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SameOrderReceiver extends BroadcastReceiver {
    public static final String SAME_ORDER_CHANGE = "same_order_change";
    public static final String IS_CAPTAIN = "is_captain";

    private SameOrderCallback sameOrderCallback;

    public SameOrderReceiver(SameOrderCallback sameOrderCallback) {
        this.sameOrderCallback = sameOrderCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SAME_ORDER_CHANGE.equals(intent.getAction())) {
            if (null != sameOrderCallback) {
                // An absent extra reads as false, so the callback cannot tell a missing flag from
                // an explicit non-captain value.
                boolean isCaptain = intent.getBooleanExtra(IS_CAPTAIN, false);
                sameOrderCallback.sameOrder(isCaptain);
            }
        }
    }

    public interface SameOrderCallback {
        void sameOrder(boolean isCaptain);
    }
}
