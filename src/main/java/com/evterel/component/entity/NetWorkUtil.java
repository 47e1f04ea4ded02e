/*
 * Reports whether the device has a connected network. It looks up the service through the
 * application context, and it counts both a missing ConnectivityManager and the lack of an active
 * network as offline.
 */
package com.evterel.component.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * Whether there is an active, connected network.
     */
    public static boolean checkEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
