/*
 * Routes connectivity changes, location-provider changes and three custom actions to one method
 * each of the OnNetChange event. On network state -1 or disabled GPS it also plays the
 * device-error voice prompt through XApp. The counters are static, so every instance shares them.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.NetUtil;
import com.evterel.component.utils.PhoneFunc;

public class SystemcheckReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW_WINDOW = "action_show_window";
    public static final String ACTION_HIDE_WINDOW = "action_hide_window";
    public static final String ACTION_UP_DRIVER_INFO = "action_up_driver_info";
    /**
     * Counts the -1 network states seen since the process started; nothing here resets it.
     */
    public static int timeCount = 0;
    public static long checkTime = 0;
    private OnNetChange event;


    public void setEvent(OnNetChange event) {
        this.event = event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is dropped until setEvent has been called, including the voice prompts
        // below.
        if (null == event) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netWorkState = NetUtil.getNetWorkState(context);
            if (netWorkState == -1) {
                checkTime = System.currentTimeMillis();
                timeCount++;
                // announce on the first loss and then on every eighth one
                if (timeCount == 1 || timeCount % 8 == 1) {
                    // Tracing the counts: 1, 9 and 17 speak, while 2 through 8 stay silent. The
                    // first clause is already covered by the modulo test.
                    XApp.getInstance().syntheticVoice("", XApp.DEVICE_ERROR);
                }
            }
            // The listener is told of every state, including -1, after the prompt has been
            // decided.
            event.onNetChange(netWorkState);
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            boolean gpsEnable = PhoneFunc.isGPSEnable(context);
            if (!gpsEnable) {
                // Unlike the network branch, every GPS-off broadcast speaks. Its time is saved
                // through EmUtil rather than in checkTime.
                EmUtil.setLastNotify(System.currentTimeMillis());
                XApp.getInstance().syntheticVoice("", XApp.DEVICE_ERROR);
            }
            event.showGpsState(gpsEnable);
        } else if (ACTION_UP_DRIVER_INFO.equals(intent.getAction())) {
            event.updateDriverInfo();
        } else if (ACTION_HIDE_WINDOW.equals(intent.getAction())) {
            event.setHideWindow();
        } else if (ACTION_SHOW_WINDOW.equals(intent.getAction())) {
            event.setShowWindow();
        }
    }

    public interface OnNetChange {
        void onNetChange(int netWorkState);

        void showGpsState(boolean isEnable);

        void updateDriverInfo();

        void setHideWindow();

        void setShowWindow();
    }
}
