// Stand-in for the AMap SDK (navigation): the result of a route calculation, naming the route
// ids that were planned, written from its callers.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int[] routeIds;

    public AMapCalcRouteResult(int[] routeIds) {
        this.routeIds = routeIds;
    }

    public int[] getRouteid() {
        return routeIds;
    }
}
