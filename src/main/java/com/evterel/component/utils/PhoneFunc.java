/*
 * Checks whether the GPS location provider is enabled, treating a missing LocationManager as
 * disabled.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.location.LocationManager;

public class PhoneFunc {

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts: network location alone still gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
