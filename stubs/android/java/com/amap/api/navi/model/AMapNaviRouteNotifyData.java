// Stand-in for the AMap SDK (navigation): a route notice during navigation, written from its
// callers.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private int notifyType;

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }
}
