// Stand-in for the AMap SDK (navigation): events of a navigation view, written from its callers.
// AMapNaviView reports onNaviViewShowMode when its show mode changes; onMapTypeChanged never
// comes (the stand-in has no day/night switch).
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int showMode);
}
