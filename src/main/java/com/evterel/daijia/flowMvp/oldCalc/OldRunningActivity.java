/*
 * Full-screen meter screen for one order, opened with an orderId extra. It shows travel time,
 * distance, total fee and wait minutes read from the local DymOrder row. It creates a
 * FlowPresenter and asks it for the order; the result arrives in showOrder, which wires the wait
 * and settle buttons, or moves to OldWaitActivity when the status is 28. The figures are re-read
 * on push fee changes while the screen is started and on presenter fee updates. Back, settle and a
 * switch to portrait all return to FlowActivity with fromOld set. Most FlowContract.View and
 * bridge callbacks are empty here.
 */
package com.evterel.daijia.flowMvp.oldCalc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.push.FeeChangeObserver;
import com.evterel.common.push.HandlePush;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.Address;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.R;
import com.evterel.daijia.flowMvp.ActFraCommBridge;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.evterel.daijia.flowMvp.FlowContract;
import com.evterel.daijia.flowMvp.FlowPresenter;
import com.evterel.daijia.util.PhoneUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class OldRunningActivity extends RxBaseActivity implements FlowContract.View, FeeChangeObserver {
    /**
     * Created lazily by showView and reused, with truncating one-decimal formatting for the
     * distance.
     */
    DecimalFormat decimalFormat;
    private LinearLayout back;
    private TextView running_time;
    private TextView distance;
    private TextView total_fee;
    private LoadingButton meter_wait_btn;
    private LoadingButton meter_settle_btn;

    private FlowPresenter presenter;

    private long orderId;
    private DJOrder djOrder;

    private ActFraCommBridge bridge;
    /**
     * Set by the bridge's doPay just before consumer info is requested for the order.
     */
    private double payMoney;

    private boolean alwaysLandscape;
    /**
     * Time of the last handled configuration change, used to ignore repeats within one second;
     * starting at 0 means the first change is always handled.
     */
    private long lastChangeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate because requestWindowFeature has
        // to come before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the hidden virtual keys stay hidden when the driver comes
        // back to this screen.
        PhoneUtil.setHideVirtualKey(getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_running;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so feeChanged is called only while the
        // screen is visible.
        HandlePush.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HandlePush.getInstance().deleteObserver(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Keeps the screen on and lets it show over the lock screen while the meter runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Defaults to -1 when the extra is missing.
        orderId = getIntent().getLongExtra("orderId", -1);

        // The always_oren preference forces landscape; without it, orientation follows the device,
        // and onConfigurationChanged leaves the screen when it turns portrait.
        alwaysLandscape = XApp.getMyPreferences().getBoolean("always_oren", false);

        if (alwaysLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        presenter = new FlowPresenter(this, this);

        back = findViewById(R.id.back);

        running_time = findViewById(R.id.running_time);
        distance = findViewById(R.id.distance);
        total_fee = findViewById(R.id.total_fee);

        meter_wait_btn = findViewById(R.id.meter_wait_btn);
        meter_settle_btn = findViewById(R.id.meter_settle_btn);

        initBridge();

        // Called before the order arrives because it reads only the local DymOrder by orderId, not
        // djOrder.
        showView();

        // The presenter's result comes back through showOrder, which stores djOrder.
        presenter.findOne(orderId, false);

        back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity instead reopens FlowActivity for the same order with
        // fromOld and then finishes itself.
        Intent intent = new Intent(this, FlowActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromOld", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void feeChanged(long remoteId, String feeType) {
        // Push notices that arrive before showOrder has stored the order are dropped. After that,
        // only a "daijia" fee change for this order refreshes the figures.
        if (djOrder == null) {
            return;
        }
        if (remoteId == djOrder.orderId) {
            if (feeType.equals("daijia")) {
                showView();
            }
        }
    }

    @Override
    public void initBridge() {
        // Only the two doStartWait entries, doPay and doQuanlan act; doQuanlan forwards to
        // showMapBounds, which is empty here. The wait entries read djOrder, so they need
        // showOrder to have run first.
        bridge = new ActFraCommBridge() {
            @Override
            public void showCheating() {

            }

            @Override
            public void showSettleDialog() {

            }

            @Override
            public void showDrive() {

            }

            @Override
            public void changeEnd() {

            }

            @Override
            public void doTencentAccept(LoadingButton acceptBtn) {

            }

            @Override
            public void doArriveStart() {

            }

            @Override
            public void doStartWait(LoadingButton waitBtn) {
                // The last argument is true only when the order's subChannel equals 1003.
                presenter.startWait(djOrder.orderId, waitBtn, 1003L == djOrder.subChannel);
            }

            @Override
            public void doStartWait() {
                presenter.startWait(djOrder.orderId, 1003L == djOrder.subChannel);
            }

            @Override
            public void doStartDrive(LoadingButton startDriveBtn, boolean isAwait) {
            }

            @Override
            public void doToStart(LoadingButton toStartBtn) {

            }

            @Override
            public void doCallPhone() {

            }

            @Override
            public void doMoreAction() {

            }

            @Override
            public void doOrder() {

            }

            @Override
            public void doRefuse() {

            }

            @Override
            public void doAccept(LoadingButton acceptBtn) {

            }

            @Override
            public void doUploadOrder() {

            }

            @Override
            public void doNorth() {
            }

            @Override
            public void doNavi() {

            }

            @Override
            public void doPay(double money) {
                payMoney = money;
                presenter.getConsumerInfo(orderId);
            }

            @Override
            public void doQuanlan() {
                showMapBounds();
            }
        };
    }

    @Override
    public void showOrder(DJOrder djOrder) {
        // A null order means there is nothing to meter, so the screen closes.
        if (djOrder == null) {
            finish();
            return;
        }
        this.djOrder = djOrder;

        // Wired here rather than in initViews because the listener needs djOrder.subChannel; the
        // order id still comes from the intent extra.
        meter_wait_btn.setOnClickListener(view -> {
            presenter.startWait(orderId, meter_wait_btn, 1003L == djOrder.subChannel);
        });

        // Settling is handed to FlowActivity, with showSettle set, and this screen finishes.
        meter_settle_btn.setOnClickListener(view -> {
            Intent intent = new Intent(this, FlowActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("fromOld", true);
            intent.putExtra("showSettle", true);
            startActivity(intent);
            finish();
        });

        // With status 28 the listeners set above are never used, because the screen hands over to
        // OldWaitActivity and finishes.
        if (djOrder.orderStatus == 28) {

            Intent intent = new Intent(this, OldWaitActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Tip text, pay refetch, countdown text and window show or hide requests from the presenter
     * are ignored on this screen.
     */
    @Override
    public void showTip(String tips) {

    }


    @Override
    public void reGetPay() {

    }

    @Override
    public void showLeft(String text) {

    }

    @Override
    public void showLeftTime(String s) {

    }

    @Override
    public void showFeeChanged(final DymOrder dymOrder) {
        // The passed DymOrder is ignored; showView reads the row again from the database by
        // orderId.
        showView();
    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void showTopView() {

    }

    @Override
    public DJOrder getOrder() {
        // Null until showOrder stores the order.
        return djOrder;
    }

    @Override
    public RxManager getManager() {
        return mRxManager;
    }

    private void showView() {
        // When there is no row for the order, it returns early and the figures keep their earlier
        // text.
        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);
        if (dymOrder == null) return;
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#0.0");
            // DOWN truncates instead of rounding, and the pattern keeps a leading zero: a distance
            // of 3.47 shows as "3.4" and 0.96 shows as "0.9".
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
        }
        running_time.setText(String.valueOf(dymOrder.travelTime));
        distance.setText(decimalFormat.format(dymOrder.distance));
        total_fee.setText(String.valueOf(dymOrder.totalFee));
        // The wait button text is the waited label, then the raw waitTime, then the minutes label;
        // a waitTime of 12 puts "12" between the two labels.
        meter_wait_btn.setText(getString(R.string.waited) + dymOrder.waitTime + getString(R.string.minutes));
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.e("lifecycle", "lodrunning onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // If a change is handled at t ms, further changes up to t+1000 are ignored, and a change
        // at t+1200 is handled again.
        if (System.currentTimeMillis() - lastChangeTime > 1000) { //防止短时间内重复触发
            lastChangeTime = System.currentTimeMillis();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A window that is not wider than it is tall, portrait or square, leaves this screen
            // through onBackPressed.
            if (dm.widthPixels <= dm.heightPixels) {
                onBackPressed();
            }
        }
    }

    @Override
    public void cancelSuc() {

    }

    /**
     * Navigates to the end address. getEndAddr is called again for each field, and each call
     * rescans the address list.
     */
    public void toNavi(View view) {
        if (getEndAddr() != null) {
            presenter.navi(new LatLng(getEndAddr().lat, getEndAddr().lng), getEndAddr().poi, orderId);
        } else {
            ToastUtil.showMessage(this, getString(R.string.illegality_place));
        }
    }

    private Address getEndAddr() {
        // Returns the first address whose addrType is 3. It gives null while the order is not
        // loaded, when the list is null or empty, or when no address has that type.
        if (djOrder != null && djOrder.addresses != null && djOrder.addresses.size() != 0) {
            for (Address address : djOrder.addresses) {
                if (address.addrType == 3) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * This and the remaining view callbacks below are empty, so presenter calls to them change
     * nothing on this screen.
     */
    @Override
    public void regeocodeQuery(EmLoc emLoc) {

    }

    @Override
    public void showUpPaytype(List<OrderPay.Pays> pays) {

    }

    @Override
    public void showDrivePath(AMapNaviPath naviPath) {

    }

    @Override
    public void showToPlace(String msg) {

    }

    @Override
    public void showToEndFragment() {

    }

    @Override
    public void initMap() {

    }

    @Override
    public void showMapBounds() {

    }

    @Override
    public void paySuc() {

    }

    @Override
    public void showPayType(double money, List<OrderPay.Pays> pays, String orderType) {

    }

    @Override
    public void doNavi(int role) {

    }

    @Override
    public void arriveStartFailed() {

    }

    @Override
    public void canTencentStart(boolean canStart) {

    }

    @Override
    public void initPop() {

    }

    @Override
    public void needConfirm(int typePhoto) {

    }

    @Override
    public void goPhoto() {

    }

    @Override
    public void needPhoto() {

    }

    @Override
    public void needUpPhoto(DJOrder djOrder) {

    }

    @Override
    public void showPath(DriveRouteResult driveRouteResult) {

    }

    @Override
    public void showPrivacyPhone(MyPhone phone) {

    }

    @Override
    public void callPrivacyPhone(String phone) {

    }

    @Override
    public void showRidePath(AMapNaviPath path) {

    }

    @Override
    public void showBottomFragment(DJOrder djOrder) {

    }

    @Override
    public void showPath(int[] timeAndMil, AMapNaviPath mAMapNaviPath) {

    }

    @Override
    public void showConsumer(List<OrderPay.Pays> pays, String orderType) {

    }

    @Override
    public void showMyPhone(String totalRemark, boolean flag) {

    }

    @Override
    public void upExceptionSucc(int tag) {

    }

    @Override
    public void goNavi(Intent i) {

    }

    @Override
    public void showWriteOffError() {

    }

    @Override
    public void showWriteOffOk() {

    }

    @Override
    public void payWeifutong(String payStr) {

    }

    /**
     * Failures to stop or calculate and a successful refuse are not reported on this screen.
     */
    @Override
    public void showStopFailed() {
    }

    @Override
    public void showCalculateFailed() {
    }

    @Override
    public void refuseSuc() {
    }
}
