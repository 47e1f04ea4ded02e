// Stand-in for the AMap SDK (navigation): route planning and guidance, written from its callers.
// One instance per process (getInstance/destroy). It plans a straight line between the points it
// is given (a ride or walk route, or a drive route with no start, starts at the device's last
// known location from LocationManager, GPS then network): one AMapNaviPath with the great-circle
// length and a time at a fixed speed per mode, stored in getNaviPaths() under route id 12, and
// reported to the listeners on the main looper as onCalculateRouteSuccess, or
// onCalculateRouteFailure (3: no start point, 6: no end point). Guidance and voice are kept as
// state only (isNaviStarted, getNaviType, isUseInnerVoice, isSpeaking are for tests); no
// guidance events are reported.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** The id of the (only) planned route. */
    private static final int FIRST_ROUTE_ID = 12;
    /** Metres per second: drive 36 km/h, ride 15 km/h, walk 4.5 km/h. */
    private static final double DRIVE_SPEED = 10.0;
    private static final double RIDE_SPEED = 15.0 / 3.6;
    private static final double WALK_SPEED = 1.25;
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;

    private static AMapNavi instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private AMapNaviPath naviPath;
    private boolean multipleRouteNaviMode;
    private boolean naviStarted;
    private int naviType = -1;
    private boolean useInnerVoice;
    private boolean speaking;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance = null;
        }
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** The route guidance would follow, or null before a route was planned. */
    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? deviceLocation() : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        return plan(start, end, DRIVE_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return plan(deviceLocation(), to, RIDE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return plan(deviceLocation(), to, WALK_SPEED);
    }

    public boolean startNavi(int type) {
        if (naviPath == null) {
            return false;
        }
        naviStarted = true;
        naviType = type;
        return true;
    }

    public void stopNavi() {
        naviStarted = false;
        naviType = -1;
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
        this.useInnerVoice = useInnerVoice;
    }

    public void startSpeak() {
        speaking = true;
    }

    public void stopSpeak() {
        speaking = false;
    }

    public boolean isNaviStarted() {
        return naviStarted;
    }

    /** The type given to startNavi, or -1 when guidance is stopped. */
    public int getNaviType() {
        return naviType;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    private boolean plan(NaviLatLng start, NaviLatLng end, double speed) {
        if (start == null || end == null) {
            int error = start == null ? ERROR_START_POINT : ERROR_END_POINT;
            mainHandler.post(() -> {
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteFailure(error);
                }
            });
            return false;
        }
        float metres = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
        AMapNaviPath path = new AMapNaviPath(start, end, Math.round(metres), (int) Math.round(metres / speed));
        naviPaths.clear();
        naviPaths.put(FIRST_ROUTE_ID, path);
        naviPath = path;
        AMapCalcRouteResult result = new AMapCalcRouteResult(new int[]{FIRST_ROUTE_ID});
        mainHandler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    private NaviLatLng deviceLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location == null ? null : new NaviLatLng(location.getLatitude(), location.getLongitude());
        } catch (SecurityException e) {
            return null;
        }
    }
}
