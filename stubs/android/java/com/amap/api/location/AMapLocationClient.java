// Stand-in for the AMap SDK (location): reports the device's location, written from its callers.
// After startLocation it reads LocationManager's last known location (GPS, then network), at
// once and then every option interval, on the main looper, and hands each listener an
// AMapLocation: error code 0 with the fix, 12 when the app holds neither location permission, or
// 13 when there is no fix. isStarted is for tests.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            for (AMapLocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
            if (started) {
                mainHandler.postDelayed(this, Math.max(1, option.getInterval()));
            }
        }
    };

    /**
     * The AMap SDK's constructor throws until the privacy consent calls have been made; this one
     * throws only for a null context.
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(tick);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    private AMapLocation locate() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED) {
            return failure(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        Location fix = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                // Only cached last-known fixes are read, and unlike the AMap SDK no new fix is
                // requested, so with no cached fix every tick reports error 13.
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                return failure(ERROR_NO_PERMISSION, "缺少定位权限");
            }
        }
        if (fix == null) {
            return failure(ERROR_NO_FIX, "定位失败，GPS当前不可用，且没有可用的网络定位");
        }
        // The coordinates pass through as the device gives them, whereas the AMap SDK reports
        // positions in China in its offset GCJ-02 system; isOffset still answers true.
        AMapLocation location = new AMapLocation(fix);
        if (location.getTime() == 0) {
            location.setTime(System.currentTimeMillis());
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.setLocationType(gps ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        if (fix.getExtras() != null) {
            location.setSatellites(fix.getExtras().getInt("satellites", 0));
        }
        return location;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
