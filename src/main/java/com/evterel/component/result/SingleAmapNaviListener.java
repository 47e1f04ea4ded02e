/*
 * Implements each navigation callback as an empty body, so a subclass overrides only the events it
 * needs and the rest are dropped. Because none of these methods is abstract, anonymous subclasses
 * stay short. The same holds for route results: success and failure alike do nothing here.
 */
package com.evterel.component.result;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/**
 * A navigation listener whose events do nothing until overridden.
 */
public class SingleAmapNaviListener implements AMapNaviListener {
    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void updateBackupPath(NaviPath[] naviPaths) {
    }

    @Override
    public void onUpdateNaviPath() {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    @Override
    public void onUpdateGpsSignalStrength(int strength) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    /**
     * A route failure is dropped silently unless a subclass overrides this method.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }
}
