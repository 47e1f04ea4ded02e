// Stand-in for the AMap SDK (navigation): a planned route, written from its callers. The
// stand-in's AMapNavi plans a straight line: its ends, its length in metres and its time in
// seconds.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng startPoint;
    private final NaviLatLng endPoint;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, int allLength, int allTime) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }
}
