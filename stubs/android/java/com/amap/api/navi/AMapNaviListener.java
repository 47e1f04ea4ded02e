// Stand-in for the AMap SDK (navigation): navigation events, written from its callers. It has
// exactly the methods the app's listener overrides, so a class implementing it with empty bodies
// is a complete adapter. The stand-in's AMapNavi reports onCalculateRouteSuccess and
// onCalculateRouteFailure; the other events never come.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

public interface AMapNaviListener {
    void onLocationChange(AMapNaviLocation location);

    void onReCalculateRouteForYaw();

    void updateBackupPath(NaviPath[] paths);

    void onUpdateNaviPath();

    void onNaviRouteNotify(AMapNaviRouteNotifyData data);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void showCross(AMapNaviCross cross);

    void hideCross();

    void onGpsSignalWeak(boolean weak);

    void onUpdateGpsSignalStrength(int strength);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(int errorCode);
}
