/*
 * Runs a turn-by-turn navigation screen on an AMap navigation view toward a destination passed in
 * the intent, planning a drive, ride or walk route and starting GPS guidance once planning
 * succeeds. initViews reads the extras and defers all map setup to the map-loaded callback, which
 * configures view options and calls initType. initType stops any earlier guidance, applies the
 * voice setting, installs FragmentNavi through setMode and requests a route;
 * onCalculateRouteSuccess then starts guidance. Location, guidance info, junction and GPS
 * callbacks are passed on to the current FragmentNavi, and public methods switch overview, voice,
 * heading and travel type. Per-order button usage counts are stored through RecordNaviDao, and an
 * exit is counted in onDestroy.
 */
package com.evterel.daijia.activity.newnavi;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.evterel.common.CommonApp;
import com.evterel.common.navi.NaviFace;
import com.evterel.common.push.FeeChangeObserver;
import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.RecordNavi;
import com.evterel.component.db.dao.RecordNaviDao;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.result.SingleAMapViewListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.daijia.R;

import java.util.ArrayList;
import java.util.List;

public class NewNaviActivity extends RxBaseActivity implements CancelOrderReceiver.OnCancelListener, FeeChangeObserver, NaviFace {

    /**
     * Assigned only after the destination check in initViews, so it stays null when the activity
     * finishes early; the lifecycle methods null-check it for that reason.
     */
    private AMapNaviView navi_view;
    /**
     * Replaced on every setMode call; the instanceof checks in the callbacks also exclude null, so
     * callbacks that arrive before the first fragment is installed are dropped.
     */
    private RxBaseFragment currentFragment;
    /**
     * 导航的类型
     */
    private int currentMode = 0;
    /**
     * 当前订单状态
     */
    private int currentOrderStatus = 0;

    /**
     * Read from the intent and defaulting to 0; it is the key that recordNavi uses to find or
     * create the usage row for this order.
     */
    private long currentOrderId = 0;
    /**
     * 当前地图模式
     */
    private int currentNaviMode = 0;

    /**
     * 当前展示的地图模式  NaviViewShowMode
     */
    private int currentShowMode = 1;

    /**
     * Intent extra keys; only ENDLATLNG is required, and the other extras fall back to 0.
     */
    public final static String ENDLATLNG = "endLatlng";
    public final static String ORDER_STATUS = "order_status";
    public final static String ORDER_ID = "order_id";
    public final static String NAVI_MODE = "navi_mode";

    /**
     * initType plans a ride route only for 1 and a walk route only for 2; every other value,
     * including the default 0, plans a drive route.
     */
    public final static int DRIVE_TYPE = 0;//驾车导航
    public final static int RIDE_TYPE = 1;//骑行导航
    public final static int WALK_TYPE = 2;//步导航

    /**
     * Event codes for recordNavi; each one selects which per-order counter is incremented.
     */
    public final static int OVERVIEW = 1;
    public final static int PLAY = 2;
    public final static int MUTE = 3;
    public final static int ROUTE = 4;
    public final static int EXIT_NAVI = 0;

    private NaviLatLng mEndLatlng;

    /**
     * Static, so it keeps its value across activity instances; initType reads it to choose the
     * voice state, and onBackPressed resets it to true.
     */
    public static boolean voiceEnable = true;

    /**
     * Static, so it is evaluated once when the class loads rather than each time the activity
     * starts.
     */
    public static long mCurrentTime = System.currentTimeMillis();


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_navi;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The destination is required; without it the activity finishes and returns before the
        // view and order fields are read.
        mEndLatlng = getIntent().getParcelableExtra(ENDLATLNG);
        if (mEndLatlng == null) {
            finish();
            return;
        }
        currentOrderStatus = getIntent().getIntExtra(ORDER_STATUS, 0);
        currentOrderId = getIntent().getLongExtra(ORDER_ID, 0);
        currentMode = getIntent().getIntExtra(NAVI_MODE, 0);

        navi_view = findViewById(R.id.navi_view);
        // The map view must receive onCreate with the saved state before any other call on it.
        navi_view.onCreate(savedInstanceState);
        // Everything that needs the loaded map, including the route request in initType, is
        // deferred to this callback, so no route is planned until the map has loaded.
        navi_view.setOnMapLoadedListener(() -> {
            // Buildings start hidden; a two-finger gesture shows them, and switching back to show
            // mode 1 hides them again.
            navi_view.getMap().showBuildings(false);
            navi_view.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    // Masking strips the pointer index from the action; for example, a second
                    // finger going down gives ACTION_POINTER_DOWN with a pointer count of 2.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            if (2 == motionEvent.getPointerCount()) {
                                navi_view.getMap().showBuildings(true);
                            }
                            break;
                    }
                }
            });
            AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
            RouteOverlayOptions routeOverlayOptions = viewOptions.getRouteOverlayOptions();
            routeOverlayOptions.setTurnArrowIs3D(true);
            routeOverlayOptions.setArrowSideColor(getResources().getColor(R.color.c_3983DC));
            viewOptions.setAutoNaviViewNightMode(true);
            // The built-in navigation layout is hidden, and the fragment placed in R.id.container
            // supplies the on-screen controls instead.
            viewOptions.setLayoutVisible(false);
            viewOptions.setAfterRouteAutoGray(true);
            viewOptions.setAutoLockCar(false);
            viewOptions.setAutoDrawRoute(true);
            // The start point uses the ic_touming drawable, while the visible start icon is the
            // marker added in initStartMarker.
            viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_touming));
            viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_navi_end));
            viewOptions.setSensorEnable(false);
            viewOptions.setPointToCenter(0, 0.7);
            viewOptions.setZoom(20);

            navi_view.setViewOptions(viewOptions);
            navi_view.setCarOverlayVisible(true);
            navi_view.setAMapNaviViewListener(new SingleAMapViewListener() {

                @Override
                public void onMapTypeChanged(int mapType) {
                    // Only night and standard navigation map types are forwarded; setNight
                    // receives true only for the night type.
                    if (currentFragment != null && currentFragment instanceof FragmentNavi) {
                        if (mapType == AMap.MAP_TYPE_NIGHT || mapType == AMap.MAP_TYPE_NAVI) {
                            ((FragmentNavi) currentFragment).setNight(mapType == AMap.MAP_TYPE_NIGHT);
                        }
                    }
                }

                /**
                 * 展示模式的改变
                 * -----------
                 * @param showMode 展示模式 1 锁车, 2 全览, 3 普通
                 */
                @Override
                public void onNaviViewShowMode(int showMode) {
                    // Kept so that other code can read the latest mode through getcurrentShowMode.
                    currentShowMode = showMode;
                    if (currentFragment instanceof FragmentNavi) {
                        ((FragmentNavi) currentFragment).setOverViewIcon(showMode);
                    }
                    if (showMode == 1) {
                        navi_view.getMap().showBuildings(false);
                    }
                }
            });
            initType();
        });
    }

    public boolean getIsRouteOverviewNow() {
        return navi_view.isRouteOverviewNow();
    }

    /**
     * Called again by switchNavi, so each call first stops the running guidance before planning
     * anew; guidance restarts only in onCalculateRouteSuccess, and because showCalculateFailed is
     * empty a failed plan leaves guidance stopped.
     */
    public void initType() {
        CommonApp.getAmapNavi(this).stopNavi();
        if (voiceEnable) {
            CommonApp.getAmapNavi(this).setUseInnerVoice(true, false);
            CommonApp.getAmapNavi(this).startSpeak();
        } else {
            CommonApp.getAmapNavi(this).setUseInnerVoice(false, false);
            CommonApp.getAmapNavi(this).stopSpeak();
        }

        setMode(false);

        // Ride and walk plans take only the destination, while a drive plan also needs an explicit
        // start point.
        if (currentMode == RIDE_TYPE) {
            CommonApp.getAmapNavi(this).calculateRideRoute(mEndLatlng);
        } else if (currentMode == WALK_TYPE) {
            CommonApp.getAmapNavi(this).calculateWalkRoute(mEndLatlng);
        } else {
            // The drive start comes from the last location known to EmUtil, not from the
            // navigation location callback.
            NaviLatLng mStartLatlng = new NaviLatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude);

            List<NaviLatLng> startList = new ArrayList<>();
            startList.add(mStartLatlng);
            List<NaviLatLng> endList = new ArrayList<>();
            endList.add(mEndLatlng);
            // One start point and one end point, no waypoints, and strategy value 10 passed as
            // given.
            CommonApp.getAmapNavi(this).calculateDriveRoute(startList, endList, null, 10);
        }
    }

    /**
     * Created on the first location callback and never moved afterwards, so it keeps the position
     * of the first reported location.
     */
    private Marker startMarker;

    private void initStartMarker(double latitude, double longitude) {
        if (startMarker == null) {
            MarkerOptions mMarkerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_navi_start)));
            startMarker = navi_view.getMap().addMarker(mMarkerOption);

            startMarker.setPosition(new LatLng(latitude, longitude));
            startMarker.setToTop();
            startMarker.setZIndex(1.0f);
        }
    }

    /**
     * commitNow installs the fragment synchronously, so showBottonOrderStatus can run on it at
     * once; the view is then reset to the stored heading mode and to show mode 1 with automatic
     * overview turned off.
     */
    private void setMode(boolean isNight) {
        currentFragment = FragmentNavi.getInstance(isNight);
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commitNow();

            ((FragmentNavi) currentFragment).showBottonOrderStatus(currentOrderStatus);

            navi_view.getViewOptions().setAutoDisplayOverview(false);
            navi_view.setNaviMode(currentNaviMode);
            navi_view.setShowMode(1);
        }
    }

    /**
     * 显示全览
     */
    public void showOverView() {
        // Overview needs a planned path; without one a toast is shown and the show mode stays
        // unchanged.
        if (CommonApp.getAmapNavi(this).getNaviPath() == null) {
            ToastUtil.showMessage(this, "路径规划失败，无法切换全览");
            return;
        }
        navi_view.setShowMode(2);

    }

    /**
     * 显示锁定模式
     */
    public void exitOverView() {
        navi_view.setShowMode(1);
    }

    /**
     * 切换导航类型
     */
    public void switchNavi() {
        //切换
        if (currentMode == WALK_TYPE) {
            // Walk switches to ride, and every other type, drive included, switches to walk; for
            // example drive 0 goes to walk 2, then ride 1, then walk 2 again.
            currentMode = RIDE_TYPE;
        } else {
            currentMode = WALK_TYPE;
        }
        // Replans from scratch with the new type, which also rebuilds the fragment and applies the
        // voice setting from voiceEnable.
        initType();
    }

    /**
     * 切换声音播报
     *
     * @param isInnerVoice
     */
    public void setUseInnerVoice(boolean isInnerVoice) {
        // Does not change voiceEnable, so a later initType call, for example from switchNavi,
        // restores the voice state stored there.
        if (isInnerVoice) {
            CommonApp.getAmapNavi(this).startSpeak();
        } else {
            CommonApp.getAmapNavi(this).stopSpeak();
        }
        CommonApp.getAmapNavi(this).setUseInnerVoice(isInnerVoice, false);
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).setVoiceIcon(isInnerVoice);
        }
    }


    /**
     * 切换正北或者跟随
     */
    public void setNorthOrUp() {
        // Any mode other than 0 becomes 0 and 0 becomes 1; the result is kept in currentNaviMode
        // so that setMode applies it again after a replan.
        currentNaviMode = navi_view.getNaviMode() == 0 ? 1 : 0;
        navi_view.setNaviMode(currentNaviMode);
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).setNaviIcon(currentNaviMode);
        }
    }

    public int getCurrentOrderStatus() {
        return currentOrderStatus;
    }


    public long getCurrentOrderId() {
        return currentOrderId;
    }

    /**
     * 和activity生命周期同步
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (navi_view != null) {
            // Each lifecycle step is forwarded to the map view, skipped when initViews finished
            // early and left the view unset.
            navi_view.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (navi_view != null) {
            navi_view.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navi_view != null) {
            navi_view.onPause();
        }
    }

    /**
     * Looks up the row for currentOrderId; the first event for an order inserts a new row with
     * only that counter set to 1, and later events increment the counter and update the row. An
     * unknown type still inserts or updates the row, with no counter changed.
     */
    public void recordNavi(int type) {
        RecordNaviDao recordNaviDao = AppDataBase.getInstance().getRecordNaviDao();
        RecordNavi recordNavi = recordNaviDao.queryData(currentOrderId);
        if (recordNavi == null) {
            recordNavi = new RecordNavi();
            recordNavi.orderId = currentOrderId;
            if (type == EXIT_NAVI) {
                recordNavi.exitNavi = 1;
            } else if (OVERVIEW == type) {
                recordNavi.overview = 1;
            } else if (PLAY == type) {
                recordNavi.play = 1;
            } else if (MUTE == type) {
                recordNavi.mute = 1;
            } else if (ROUTE == type) {
                recordNavi.route = 1;
            }
            recordNaviDao.insertRecordNavi(recordNavi);
        } else {
            if (type == EXIT_NAVI) {
                ++recordNavi.exitNavi;
            } else if (OVERVIEW == type) {
                ++recordNavi.overview;
            } else if (PLAY == type) {
                ++recordNavi.play;
            } else if (MUTE == type) {
                ++recordNavi.mute;
            } else if (ROUTE == type) {
                ++recordNavi.route;
            }
            recordNaviDao.updateRecordNavi(recordNavi);
        }
    }

    @Override
    protected void onDestroy() {
        // Counted before the view is destroyed; when initViews finished early, currentOrderId was
        // never read, so the exit is recorded under order id 0.
        recordNavi(EXIT_NAVI);
        if (navi_view != null) {
            navi_view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Voice is stopped for this exit, but voiceEnable is reset to true so the next navigation
        // screen starts with voice; the caller receives result code 10089.
        CommonApp.getAmapNavi(this).stopSpeak();
        CommonApp.getAmapNavi(this).setUseInnerVoice(false, false);
        voiceEnable = true;
        setResult(10089);
        super.onBackPressed();
    }

    @Override
    public void onCancelOrder(long orderId, String sourceName, String content) {
        // Any cancel notice closes activities through ActManager with the "WorkActivity" argument;
        // the orderId is not compared with currentOrderId.
        ActManager.getInstance().finishAllActivity("WorkActivity");
    }

    @Override
    public void feeChanged(long orderId, String feeName) {
        // Ride navigation ignores fee changes; otherwise order info is shown only when the order
        // status is 25 or higher.
        if (currentMode == RIDE_TYPE) {
            return;
        }
        if (currentOrderStatus >= 25) {
            ((FragmentNavi) currentFragment).showOrderInfo();
        }
    }

    @Override
    public Resources getResources() {
        // Resources come from the base context instead of the activity's own lookup.
        return getBaseContext().getResources();
    }

    /**
     * 导航定位点变化的回调
     *
     * @param location
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).onLocationChange(location);
            // Only the first call creates the start marker; later calls leave it where it was.
            initStartMarker(location.getCoord().getLatitude(), location.getCoord().getLongitude());
        }
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        // Only notify type 20 is handled: the fragment's secondary view is closed, a toast is
        // shown and the view returns to show mode 1.
        if (aMapNaviRouteNotifyData.getNotifyType() == 20) {
            if (currentFragment instanceof FragmentNavi) {
                ((FragmentNavi) currentFragment).exitSecond();
            }
            ToastUtil.showMessage(this, "主路线变更");
            navi_view.setShowMode(1);
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).onNaviInfoUpdate(naviInfo);
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).showCross(aMapNaviCross);
        }
    }

    @Override
    public void hideCross() {
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).hideCross();
        }
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void onUpdateGpsSignalStrength(int gpsSignalStrength) {
        if (currentFragment instanceof FragmentNavi) {
            ((FragmentNavi) currentFragment).onGpsSignalWeak(gpsSignalStrength);
        }
    }

    /**
     * 规划路径成功
     */
    @Override
    public void onCalculateRouteSuccess(AMapNaviPath aMapNaviPath) {
        // Ride sets navi icon 2 and walk sets 1, with the heading icon refreshed for both; drive
        // changes no icons. Every type then starts GPS guidance.
        if (currentMode == RIDE_TYPE) {
            if (currentFragment instanceof FragmentNavi) {
                ((FragmentNavi) currentFragment).switchNaviIcon(2);
                ((FragmentNavi) currentFragment).setNaviIcon(currentNaviMode);
            }
        } else if (currentMode == WALK_TYPE) {
            if (currentFragment instanceof FragmentNavi) {
                ((FragmentNavi) currentFragment).switchNaviIcon(1);
                ((FragmentNavi) currentFragment).setNaviIcon(currentNaviMode);
            }
        }
        CommonApp.getAmapNavi(this).startNavi(NaviType.GPS);
    }

    /**
     * 规划路径失败
     */
    @Override
    public void showCalculateFailed() {

    }

    /**
     * 偏航后重新规划路径
     */
    @Override
    public void onReCalculateRouteForYaw() {

    }

    /**
     * 更新导航路径
     */
    @Override
    public void onUpdateNaviPath() {

    }

    /**
     * The options object is read, changed and set back on the view; turning the feature off also
     * forces day mode, while turning it on only enables automatic switching.
     */
    public void setEnbaleNight(boolean isNight) {
        AMapNaviViewOptions viewOptions = navi_view.getViewOptions();
        viewOptions.setAutoNaviViewNightMode(isNight);
        if (!isNight) {
            viewOptions.setNaviNight(false);
        }
        navi_view.setViewOptions(viewOptions);
    }

    /**
     * Switches to show mode 2 without the planned-path check that showOverView makes.
     */
    public void showChangeRoute() {
        navi_view.setShowMode(2);
    }

    public int getcurrentShowMode() {
        return currentShowMode;
    }
}
