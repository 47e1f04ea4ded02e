// Stand-in for the AMap SDK (navigation): how a navigation view draws its route; it keeps the
// values, written from its callers.
package com.amap.api.navi.model;

public class RouteOverlayOptions {
    private boolean turnArrowIs3D;
    private int arrowSideColor;

    public void setTurnArrowIs3D(boolean is3D) {
        turnArrowIs3D = is3D;
    }

    public void setArrowSideColor(int color) {
        arrowSideColor = color;
    }
}
