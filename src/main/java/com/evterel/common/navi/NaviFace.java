/*
 * Declares the callbacks a navigation view receives from the engine: position and guidance
 * updates, off-route recalculation and its outcome, path changes, route notices, junction images
 * to show or hide, and GPS signal strength.
 */
package com.evterel.common.navi;

import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;

/**
 * A screen that follows the navigation engine; CommonApp hands it the engine's events.
 */
public interface NaviFace {
    void onLocationChange(AMapNaviLocation location);

    void onReCalculateRouteForYaw();

    void onUpdateNaviPath();

    void onNaviRouteNotify(AMapNaviRouteNotifyData data);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void showCross(AMapNaviCross cross);

    void hideCross();

    void onUpdateGpsSignalStrength(int strength);

    void onCalculateRouteSuccess(AMapNaviPath path);

    void showCalculateFailed();
}
