package com.evterel.component.result;

import com.amap.api.navi.AMapNaviViewListener;

/**
 * A navigation view listener whose events do nothing until overridden.
 */
public class SingleAMapViewListener implements AMapNaviViewListener {
    @Override
    public void onMapTypeChanged(int mapType) {
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
    }
}
