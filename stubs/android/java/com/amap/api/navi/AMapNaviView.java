// Stand-in for the AMap SDK (navigation): a plain FrameLayout holding a MapView (nothing is
// drawn), written from its callers. It reports the map as loaded once a listener is set (posted
// to the main looper), passes its touches to the map touch listener, keeps its options, navi
// mode and show mode (1 locked, 2 overview, 3 normal), and reports show-mode changes to its
// view listener. getShowMode is for tests; the lifecycle calls do nothing.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener viewListener;
    private AMap.OnMapTouchListener mapTouchListener;
    private boolean carOverlayVisible = true;
    private int naviMode;
    private int showMode = 1;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
        }
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setCarOverlayVisible(boolean visible) {
        carOverlayVisible = visible;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        viewListener = listener;
    }

    public boolean isRouteOverviewNow() {
        return showMode == 2;
    }

    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public int getNaviMode() {
        return naviMode;
    }

    public void setShowMode(int mode) {
        boolean changed = mode != showMode;
        showMode = mode;
        if (changed && viewListener != null) {
            viewListener.onNaviViewShowMode(mode);
        }
    }

    public int getShowMode() {
        return showMode;
    }
}
