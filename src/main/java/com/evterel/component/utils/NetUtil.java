/*
 * Reports the type of the active connected network, or -1 when there is none.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * The type of the connected network (ConnectivityManager.TYPE_MOBILE 0, TYPE_WIFI 1, ...), or
     * -1 when there is none.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network can be active yet not connected, as while it is still connecting; both cases
        // count as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
