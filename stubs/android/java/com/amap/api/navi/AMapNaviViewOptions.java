// Stand-in for the AMap SDK (navigation): display options of a navigation view; it keeps the
// values, written from its callers.
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Each setter only overwrites its field; getRouteOverlayOptions returns the same
 * RouteOverlayOptions on every call, so changes made through it stay in these options.
 */
public class AMapNaviViewOptions {
    private final RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
    private boolean autoNaviViewNightMode;
    private boolean layoutVisible = true;
    private boolean afterRouteAutoGray;
    private boolean autoLockCar = true;
    private boolean autoDrawRoute = true;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private boolean sensorEnable = true;
    private double pointToCenterX = 0.5;
    private double pointToCenterY = 0.5;
    private int zoom;
    private boolean autoDisplayOverview;
    private boolean naviNight;

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setAutoNaviViewNightMode(boolean value) {
        autoNaviViewNightMode = value;
    }

    public void setLayoutVisible(boolean value) {
        layoutVisible = value;
    }

    public void setAfterRouteAutoGray(boolean value) {
        afterRouteAutoGray = value;
    }

    public void setAutoLockCar(boolean value) {
        autoLockCar = value;
    }

    public void setAutoDrawRoute(boolean value) {
        autoDrawRoute = value;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void setSensorEnable(boolean value) {
        sensorEnable = value;
    }

    public void setPointToCenter(double x, double y) {
        pointToCenterX = x;
        pointToCenterY = y;
    }

    public void setZoom(int value) {
        zoom = value;
    }

    public void setAutoDisplayOverview(boolean value) {
        autoDisplayOverview = value;
    }

    public void setNaviNight(boolean value) {
        naviNight = value;
    }
}
