/*
 * Runs one designated-driving order through its steps on one screen, keyed by orderStatus. Status
 * 5 shows the accept or refuse offer, 10 the to-start button, 15 the arrive slide, 20 the
 * start-drive button, 25 the wait button and end slide, 28 the mid-trip wait panel, and 30 or more
 * (or isStopTable) the settlement button; 35 or more closes the screen. Driver actions go through
 * the ActFraCommBridge built in initBridge into FlowPresenter. The presenter answers through the
 * FlowContract.View methods, above all showOrder, which replaces djOrder and redraws every view
 * from it. Pushes about fees, cancellation, channel and group changes, and returns from navigation
 * and photos, fetch the order again so showOrder runs anew.
 */
package com.evterel.daijia.flowMvp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.navi.NaviFace;
import com.evterel.common.push.FeeChangeObserver;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.entity.Address;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.GroupDrivers;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.receiver.SameOrderReceiver;
import com.evterel.component.receiver.TencentOrderChangeReceiver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.BottomMapView;
import com.evterel.component.widget.CusBottomSheetDialog;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.LoadingButton;
import com.evterel.component.widget.NaviInfoWindowAdapter;
import com.evterel.component.widget.SlideView;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.AccidentHandlingActivity;
import com.evterel.daijia.activity.CarInfoUploadActivity;
import com.evterel.daijia.activity.HighCompensateActivity;
import com.evterel.daijia.activity.OrderInfoActivity;
import com.evterel.daijia.activity.newnavi.NewNaviActivity;
import com.evterel.daijia.adapter.SameOrderAdapter;
import com.evterel.daijia.flowMvp.oldCalc.OldRunningActivity;
import com.evterel.daijia.fragment.WaitFragment;
import com.evterel.daijia.widget.CallPhoneDialog;
import com.evterel.daijia.widget.ChangeEndPlaceDialog;
import com.evterel.daijia.widget.ConfirmDialog;
import com.evterel.daijia.widget.EndTripDialog;
import com.evterel.daijia.widget.FlowPopWindow;
import com.evterel.daijia.widget.PrivacyNumberDialog;
import com.evterel.daijia.widget.UpExceptionDialog;
import com.evterel.daijia.widget.WriteOffDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The order flow for one order (extra orderId): the offer (accept or refuse), heading to the start,
 * arriving, the drive with its waits, the end of the trip; then the settlement screen. Extra
 * showSettle (from the meter) asks to end the trip once the order is shown.
 */
@Route(path = "/daijia/FlowActivity")
public class FlowActivity extends RxBaseActivity implements FlowContract.View, NaviFace, FeeChangeObserver,
        CancelOrderReceiver.OnCancelListener, TencentOrderChangeReceiver.OrderChangeCallback, SameOrderReceiver.SameOrderCallback {

    /**
     * Request codes for startActivityForResult; onActivityResult matches them to decide whether to
     * close, change the end, or refetch the order.
     */
    private static final int NAVI = 1, PHOTO = 2, SETTLE = 3, PLACE = 4;

    private FlowPresenter presenter;
    private ActFraCommBridge bridge;
    private long orderId;
    /**
     * The last order shown; null until the first showOrder, and replaced whole on each later one,
     * so bridge commands that read it rely on that first fetch having answered.
     */
    private DJOrder djOrder;
    /**
     * One-shot flag from the showSettle extra, cleared once the end-trip dialog has been offered.
     */
    private boolean showSettle;

    private CusToolbar toolbar;
    private TextView text_status, text_start, text_end, text_passenger, text_fee, text_error, text_map;
    private View li_offer;
    private LoadingButton btn_accept, btn_action;
    private SlideView slide;
    private BottomMapView sheet;
    private AMap map;
    /**
     * Created on the first showMarker that has a last location, then only moved.
     */
    private Marker marker;
    private NaviInfoWindowAdapter infoAdapter;
    /**
     * Present only while the order is at 28 and not stopped; showBottomFragment adds and removes
     * it.
     */
    private WaitFragment waitFragment;
    private WriteOffDialog writeOffDialog;
    private UpExceptionDialog upExceptionDialog;
    /**
     * Starts empty so initPop can check its size before any group fetch has answered.
     */
    private List<GroupDrivers> sameOrders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_flow;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A missing extra leaves -1, which is still passed to findOne.
        orderId = getIntent().getLongExtra("orderId", -1);
        showSettle = getIntent().getBooleanExtra("showSettle", false);
        text_status = findViewById(R.id.flow_status);
        text_start = findViewById(R.id.flow_start);
        text_end = findViewById(R.id.flow_end);
        text_passenger = findViewById(R.id.flow_passenger);
        text_fee = findViewById(R.id.flow_fee);
        text_error = findViewById(R.id.flow_error);
        text_map = findViewById(R.id.flow_map);
        li_offer = findViewById(R.id.flow_offer);
        btn_accept = findViewById(R.id.flow_accept);
        btn_action = findViewById(R.id.flow_action);
        slide = findViewById(R.id.flow_slide);
        sheet = findViewById(R.id.flow_sheet);

        presenter = new FlowPresenter(this, this);
        initBridge();
        initToolbar();
        initMap();

        // Every button goes through the bridge, the same object the wait panel uses.
        findViewById(R.id.flow_refuse).setOnClickListener(v -> bridge.doRefuse());
        btn_accept.setOnClickListener(v -> bridge.doAccept(btn_accept));
        btn_action.setOnClickListener(v -> bridge.doOrder());
        findViewById(R.id.flow_call).setOnClickListener(v -> bridge.doCallPhone());
        findViewById(R.id.flow_navi).setOnClickListener(v -> bridge.doNavi());
        text_map.setOnClickListener(v -> bridge.doQuanlan());
        // The meter button hands the order to OldRunningActivity and finishes this screen, so Back
        // does not return here.
        findViewById(R.id.flow_meter).setOnClickListener(v -> {
            startActivity(new Intent(this, OldRunningActivity.class).putExtra("orderId", orderId));
            finish();
        });
        text_error.setOnClickListener(v -> bridge.doUploadOrder());
        findViewById(R.id.flow_compensate).setOnClickListener(v -> startActivity(new Intent(this, HighCompensateActivity.class)));
        // Opening the slide acts by step: at 15 it reports arrival and at 25 it asks to end the
        // trip. At 28 opening does nothing here, and the resume status goes to the wait panel when
        // it exists.
        slide.addCallBack(status -> {
            if (status == SlideView.STATUS_OPEN) {
                if (djOrder.orderStatus == 15) {
                    bridge.doArriveStart();
                } else if (djOrder.orderStatus == 25) {
                    bridge.showSettleDialog();
                }
            } else if (status == SlideView.STATUS_RESUME_SERVICE && waitFragment != null) {
                waitFragment.resumeService();
            }
            // The callback is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });

        // Fetched last, because its answer lands in showOrder, which uses the map, the info
        // adapter, the slide and the views set up above.
        presenter.findOne(orderId);
    }

    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.flow_title);
        toolbar.setLeftBack(v -> finish());
        // The more menu does nothing until an order has been shown, since doMoreAction returns
        // while djOrder is null.
        toolbar.setRightIcon(R.drawable.ic_more_horiz_white_24dp, v -> bridge.doMoreAction());
    }

    /**
     * The map sits in the bottom sheet; the driver's marker carries the step's info window.
     */
    @Override
    public void initMap() {
        MapView mapView = findViewById(R.id.flow_map_view);
        map = mapView.getMap();
        // The adapter's callback opens the add-fee dialog through the bridge.
        infoAdapter = new NaviInfoWindowAdapter(this, orderId, -1, () -> bridge.showCheating());
        map.setInfoWindowAdapter(infoAdapter);
        sheet.addDragCallBack(callBack -> {
            callBack.onStateChanged((view, state) -> {
                // The map toggle's label follows the sheet: the close text when it is expanded,
                // the open text in every other state.
                text_map.setText(state == BottomSheetBehavior.STATE_EXPANDED ? R.string.flow_map_close : R.string.flow_map);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initBridge() {
        // One anonymous bridge serves both this screen's buttons and the wait panel, which
        // receives the same instance in showBottomFragment.
        bridge = new ActFraCommBridge() {
            /**
             * The company lets drivers add to the fee (isAddPrice): the amount goes on the local
             * row, which the end of the trip sends.
             */
            @Override
            public void showCheating() {
                EditText edit = new EditText(FlowActivity.this);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                new AlertDialog.Builder(FlowActivity.this).setTitle(R.string.flow_add_fee).setView(edit)
                        .setNegativeButton(R.string.dp_cancel, null)
                        .setPositiveButton(R.string.dp_ok, (d, w) -> {
                            DymOrder dymOrder = dymOrder();
                            // A blank entry stores 0; for example, an entry of 12.5 stores 12.5 as
                            // addedFee on the local row.
                            dymOrder.addedFee = StringUtils.isBlank(edit.getText().toString()) ? 0 : Double.parseDouble(edit.getText().toString());
                            // Saved right away so that the later stopTable, which reads
                            // dymOrder(), sends the amount.
                            AppDataBase.getInstance().dymOrderDao().updateOrder(dymOrder);
                        }).show();
            }

            @Override
            public void showSettleDialog() {
                // When EmUtil asks for confirmation, the driver must accept EndTripDialog first;
                // otherwise the trip is stopped at once. Cancelling resets the slide so it can be
                // slid again.
                if (EmUtil.isShowTripDialog()) {
                    new EndTripDialog(FlowActivity.this, new EndTripDialog.CallBack() {
                        @Override
                        public void ok() {
                            presenter.stopTable(djOrder, dymOrder(), "");
                        }

                        @Override
                        public void cancel() {
                            slide.reset(false);
                        }
                    }).show();
                } else {
                    presenter.stopTable(djOrder, dymOrder(), "");
                }
            }

            @Override
            public void showDrive() {
                // Starts the drive on the action button, passing Config.isPay as the isAwait flag.
                bridge.doStartDrive(btn_action, Config.isPay);
            }

            @Override
            public void changeEnd() {
                // The place picker is opened by class name; the picked place returns under PLACE,
                // and onActivityResult sends it to the presenter's changeEnd.
                startActivityForResult(new Intent().setClassName(FlowActivity.this, "com.evterel.component.activity.PlaceActivity")
                        .putExtra("hint", getString(R.string.flow_place_hint)), PLACE);
            }

            @Override
            public void doTencentAccept(LoadingButton acceptBtn) {
                presenter.doTencentAccept(orderId, acceptBtn);
            }

            @Override
            public void doArriveStart() {
                presenter.arriveStart(orderId);
            }

            /**
             * An order of channel 1003 checks the channel's status first.
             */
            @Override
            public void doStartWait(LoadingButton waitBtn) {
                // Channel 1003 waits go through the no-button form, which then passes true; other
                // orders pass the button and false. Either way the flag equals whether the order
                // is of channel 1003.
                if (1003L == djOrder.subChannel) {
                    doStartWait();
                } else {
                    presenter.startWait(orderId, waitBtn, false);
                }
            }

            @Override
            public void doStartWait() {
                presenter.startWait(orderId, 1003L == djOrder.subChannel);
            }

            @Override
            public void doStartDrive(LoadingButton startDriveBtn, boolean isAwait) {
                // No photo is passed at the start of the drive.
                presenter.startDrive(orderId, startDriveBtn, null, isAwait);
            }

            @Override
            public void doToStart(LoadingButton toStartBtn) {
                presenter.toStart(orderId, toStartBtn);
            }

            /**
             * The passenger is called through the order's privacy number; the company's service
             * line directly.
             */
            @Override
            public void doCallPhone() {
                // Two entries in fixed order, passenger then company service; the dialog's
                // callback asks the presenter for the privacy number.
                List<CallPhoneDialog.PhoneInfo> phones = new ArrayList<>();
                phones.add(phoneInfo(getString(R.string.flow_user), djOrder.passengerRealPhone));
                phones.add(phoneInfo(getString(R.string.flow_service), djOrder.companyPhone));
                new CallPhoneDialog(FlowActivity.this, phones, () -> presenter.privacyPhone(orderId)).show();
            }

            @Override
            public void doMoreAction() {
                if (djOrder == null) {
                    return;
                }
                initPop();
            }

            /**
             * The one button of the step.
             */
            @Override
            public void doOrder() {
                // The end check comes first, so an order stopped at 25 (isStopTable) opens
                // settlement instead of another wait. Statuses 5, 15 and 28 fall through, matching
                // showOrder hiding this button for them.
                if (djOrder.orderStatus >= 30 || djOrder.isStopTable) {
                    startActivityForResult(new Intent(FlowActivity.this, SettleNewActivity.class).putExtra("orderId", orderId), SETTLE);
                } else if (djOrder.orderStatus == 10) {
                    doToStart(btn_action);
                } else if (djOrder.orderStatus == 20) {
                    showDrive();
                } else if (djOrder.orderStatus == 25) {
                    doStartWait(btn_action);
                }
            }

            @Override
            public void doRefuse() {
                presenter.refuseOrder(orderId, getString(R.string.flow_refuse_msg));
            }

            @Override
            public void doAccept(LoadingButton acceptBtn) {
                // Channel 1003 offers are accepted through doTencentAccept, all others through
                // acceptOrder.
                if (1003L == djOrder.subChannel) {
                    doTencentAccept(acceptBtn);
                } else {
                    presenter.acceptOrder(orderId, acceptBtn);
                }
            }

            /**
             * Reports a fee or order exception against the trip's counted fees.
             */
            @Override
            public void doUploadOrder() {
                // An order without fee data reports the fields of a fresh DymOrder.
                DymOrder fee = djOrder.orderFee != null ? djOrder.orderFee : new DymOrder();
                upExceptionDialog = new UpExceptionDialog(FlowActivity.this, new UpExceptionDialog.CallBack() {
                    @Override
                    public void goUpError(String mark) {
                        EmLoc loc = EmUtil.getLastLoc();
                        // The report carries the last known fix and address together with the
                        // driver's remark.
                        presenter.upException(orderId, String.valueOf(loc.locationType), loc.longitude, loc.latitude, loc.address, mark);
                    }

                    @Override
                    public void getUpPayType() {
                        presenter.getUpPaytype(orderId);
                    }

                    @Override
                    public void close() {
                        upExceptionDialog.dismiss();
                    }

                    @Override
                    public void contact() {
                        PhoneUtil.call(FlowActivity.this, djOrder.companyPhone);
                    }
                }, String.valueOf(fee.distance), String.valueOf(fee.travelTime), String.valueOf(fee.waitTime), String.valueOf(fee.totalFee));
                upExceptionDialog.show();
            }

            @Override
            public void doNorth() {
            }

            /**
             * Before the drive the driver rides to the start; then he drives to the end.
             */
            @Override
            public void doNavi() {
                // Before 20 the target is the start (type 1) by RIDE_TYPE; from 20 on it is the
                // end (type 3) by DRIVE_TYPE. For example, status 15 rides to the start and 25
                // drives to the end. A missing address only shows a toast.
                Address address = address(djOrder.orderStatus < 20 ? 1 : 3);
                if (address == null) {
                    ToastUtil.showMessage(FlowActivity.this, getString(R.string.illegality_place));
                    return;
                }
                goNavi(new Intent(FlowActivity.this, NewNaviActivity.class)
                        .putExtra(NewNaviActivity.ENDLATLNG, new NaviLatLng(address.lat, address.lng))
                        .putExtra(NewNaviActivity.ORDER_STATUS, djOrder.orderStatus)
                        .putExtra(NewNaviActivity.ORDER_ID, orderId)
                        .putExtra(NewNaviActivity.NAVI_MODE, djOrder.orderStatus < 20 ? NewNaviActivity.RIDE_TYPE : NewNaviActivity.DRIVE_TYPE));
            }

            @Override
            public void doPay(double money) {
            }

            @Override
            public void doQuanlan() {
                // Expands the sheet, then fits the camera to the start, the end and the driver.
                sheet.doState(BottomSheetBehavior.STATE_EXPANDED);
                showMapBounds();
            }
        };
    }

    private static CallPhoneDialog.PhoneInfo phoneInfo(String title, String phone) {
        CallPhoneDialog.PhoneInfo info = new CallPhoneDialog.PhoneInfo();
        info.title = title;
        info.phone = phone;
        return info;
    }

    /**
     * The local row of the order; a new one when it has none.
     */
    private DymOrder dymOrder() {
        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);
        // A new row is not written here; only callers that save it, such as the add-fee dialog,
        // store it.
        return dymOrder != null ? dymOrder : new DymOrder(orderId, djOrder.passengerId, djOrder.orderStatus);
    }

    /**
     * The order's address of a type: 1 the start, 3 the end.
     */
    private Address address(int type) {
        // Returns the first address of the type; a null list or no match gives null, which every
        // caller checks.
        if (djOrder.addresses != null) {
            for (Address address : djOrder.addresses) {
                if (address.addrType == type) {
                    return address;
                }
            }
        }
        return null;
    }

    @Override
    public void showOrder(DJOrder order) {
        // A missing order, or status 35 and above, closes the screen before anything is drawn.
        if (order == null || order.orderStatus >= 35) {
            finish();
            return;
        }
        // Compared before djOrder is replaced, so a refetch at the same status, such as after a
        // fee push, does not reset the slide.
        boolean stepChanged = djOrder == null || djOrder.orderStatus != order.orderStatus;
        djOrder = order;
        int status = order.orderStatus;
        // Status 30 and above, or a trip already stopped at an earlier status, counts as ended for
        // every view below.
        boolean ended = status >= 30 || order.isStopTable;
        text_status.setText(ended ? getString(R.string.flow_status_end) : statusText(status));
        text_start.setText(getString(R.string.flow_start, address(1) == null ? "" : address(1).addr));
        // A blank end place shows the des_place text instead.
        text_end.setText(getString(R.string.flow_end, StringUtils.isBlank(order.endPlace) ? getString(R.string.des_place) : order.endPlace));
        text_passenger.setText(getString(R.string.flow_passenger, StringUtils.isBlank(order.passengerName) ? "" : order.passengerName,
                getString(R.string.dp_phone_tail), StringUtils.getPhoneWeihao(order.passengerRealPhone)));
        DymOrder fee = order.orderFee;
        // The fee line shows from 25 on and only when the order carries fee data; its text is set
        // whenever fee data exists, even while the line is hidden.
        text_fee.setVisibility(status >= 25 && fee != null ? View.VISIBLE : View.GONE);
        if (fee != null) {
            text_fee.setText(getString(R.string.flow_fee, fee.distance, fee.travelTime, fee.waitTime, fee.totalFee));
        }
        text_error.setVisibility(ended ? View.VISIBLE : View.GONE);
        Setting setting = AppDataBase.getInstance().settingDao().findOne();
        // The compensation entry needs a stored setting row with highCompensatePriceBoolean set.
        findViewById(R.id.flow_compensate).setVisibility(setting != null && setting.highCompensatePriceBoolean ? View.VISIBLE : View.GONE);
        findViewById(R.id.flow_meter).setVisibility(status == 25 && !ended ? View.VISIBLE : View.GONE);
        li_offer.setVisibility(status == 5 ? View.VISIBLE : View.GONE);

        // Maps the step to the action button's text: ended gives confirm_money, 10, 20 and 25 get
        // their own texts, and 0 means no button, as at 5, 15 or 28.
        int action = ended ? R.string.confirm_money : status == 10 ? R.string.flow_to_start
                : status == 20 ? R.string.dp_start_drive : status == 25 ? R.string.dp_wait_start : 0;
        btn_action.setVisibility(action != 0 ? View.VISIBLE : View.GONE);
        if (action != 0) {
            btn_action.resetText(getString(action));
        }
        // The slide shows at 15, 25 and 28 unless the order has ended; its status is set only when
        // the step changed.
        boolean sliding = !ended && (status == 15 || status == 25 || status == 28);
        slide.setVisibility(sliding ? View.VISIBLE : View.GONE);
        if (sliding && stepChanged) {
            slide.setOrderStatus(status);
        }
        // At 20, a channel 1003 order asks the presenter about starting; canTencentStart enables
        // or disables the action button.
        if (status == 20 && 1003L == order.subChannel) {
            presenter.tencentStart(order.endPlace, orderId);
        }
        showBottomFragment(order);
        showMarker(order);
        // Cleared before the dialog so that later refetches at 25 do not offer it again.
        if (showSettle && status == 25 && !ended) {
            showSettle = false;
            bridge.showSettleDialog();
        }
    }

    /**
     * 25 and any status without its own case share the flow_status_25 text.
     */
    private String statusText(int status) {
        switch (status) {
            case 5:
                return getString(R.string.flow_status_5);
            case 10:
                return getString(R.string.flow_status_10);
            case 15:
                return getString(R.string.flow_status_15);
            case 20:
                return getString(R.string.flow_status_20);
            case 28:
                return getString(R.string.flow_status_28);
            default:
                return getString(R.string.flow_status_25);
        }
    }

    /**
     * The driver's marker; its info window tells the way to the start before arriving (riding,
     * 250 m a minute), the whole route on arrival (driving, 10 m a second), then the meter.
     */
    private void showMarker(DJOrder order) {
        // With no last fix, neither the marker nor its info is updated.
        EmLoc loc = EmUtil.getLastLoc();
        if (loc == null) {
            return;
        }
        LatLng me = new LatLng(loc.latitude, loc.longitude);
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(me));
        } else {
            marker.setPosition(me);
        }
        Address start = address(1);
        Address end = address(3);
        if (order.orderStatus < 20 && start != null) {
            int metres = (int) com.amap.api.maps.AMapUtils.calculateLineDistance(me, new LatLng(start.lat, start.lng));
            // Seconds at 250 m a minute with integer division: 1000 m gives 1000*60/250 = 240.
            infoAdapter.setNaviInfo(orderId, order.orderStatus, metres, metres * 60 / 250);
        } else if (order.orderStatus == 20 && start != null && end != null) {
            // Straight-line length from start to end, not from the driver; 5000 m gives 5000/10 =
            // 500 seconds.
            int metres = (int) com.amap.api.maps.AMapUtils.calculateLineDistance(new LatLng(start.lat, start.lng), new LatLng(end.lat, end.lng));
            infoAdapter.setNaviInfo(orderId, 20, metres, metres / 10);
        } else {
            infoAdapter.render(orderId, order.orderStatus);
        }
    }

    /**
     * The mid-trip wait panel shows while the order waits on the way.
     */
    @Override
    public void showBottomFragment(DJOrder order) {
        // The panel is created once per stay at 28 and gets the order only at creation; later
        // refreshes do not reach it through the bundle.
        if (order.orderStatus == 28 && !order.isStopTable) {
            if (waitFragment == null) {
                waitFragment = new WaitFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("djOrder", order);
                waitFragment.setArguments(bundle);
                waitFragment.setBridge(bridge);
                // commitAllowingStateLoss lets the change go through even after the activity's
                // state was saved, at the cost of it not being restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.flow_container, waitFragment).commitAllowingStateLoss();
            }
        } else if (waitFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(waitFragment).commitAllowingStateLoss();
            // Cleared so the next stay at 28 builds a fresh panel.
            waitFragment = null;
        }
    }

    /**
     * The drivers of the group order, shown on the wait panel: whether this driver leads and how
     * many drivers the customer called.
     */
    public void setSameOrder() {
        // Reads the group through DJApiService.sameOrder on an IO thread and handles the reply on
        // the main thread, so the panel update below runs on the UI thread.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .sameOrder(orderId, EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, result -> {
                    // A null list becomes empty so the size checks here and in initPop hold.
                    sameOrders = result.groupDrivers != null ? result.groupDrivers : new ArrayList<>();
                    boolean captain = false;
                    for (GroupDrivers driver : sameOrders) {
                        // Captain when any entry is marked captain and its phone equals the
                        // signed-in employee's. For example, three drivers with the second as
                        // captain and a matching phone gives true.
                        captain |= driver.isCaptain && EmUtil.getEmployInfo() != null && EmUtil.getEmployInfo().phone.equals(driver.driverPhone);
                    }
                    if (waitFragment != null) {
                        // The count goes to the panel only for a group of more than one driver; a
                        // lone driver sends 0.
                        waitFragment.setSameOrder(captain, sameOrders.size() > 1 ? sameOrders.size() : 0);
                    }
                })));
    }

    /**
     * The group of the order changed: its drivers are read again.
     */
    @Override
    public void sameOrder(boolean isCaptain) {
        // The pushed flag is not used; the group is read again so that captain and count come from
        // the server.
        setSameOrder();
    }

    /**
     * Lists the cached group in a bottom sheet without a new fetch.
     */
    public void goSameOrderActivity() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        SameOrderAdapter adapter = new SameOrderAdapter(this);
        list.setAdapter(adapter);
        adapter.setSameOrders(sameOrders);
        CusBottomSheetDialog dialog = new CusBottomSheetDialog(this);
        dialog.setContentView(list);
        dialog.show();
    }

    @Override
    public void initPop() {
        FlowPopWindow pop = new FlowPopWindow(this);
        // Transfer is always hidden here. Cancel is hidden from 25 on, same-order shows only for a
        // group of more than one, and the accident entry shows from 10 on.
        pop.hideTransfer();
        if (djOrder.orderStatus >= 25) {
            pop.hideCancel();
        }
        if (sameOrders.size() <= 1) {
            pop.hideSame();
        }
        View accident = pop.getContentView().findViewById(R.id.pop_accident);
        accident.setVisibility(djOrder.orderStatus >= 10 ? View.VISIBLE : View.GONE);
        // The pop window itself handles the accident item's click.
        accident.setOnClickListener(pop);
        pop.setOnClickListener(v -> {
            if (v.getId() == R.id.pop_cancel_order) {
                // Cancelling asks for confirmation first and sends a fixed remark.
                new AlertDialog.Builder(this).setMessage(R.string.flow_cancel_sure)
                        .setNegativeButton(R.string.dp_cancel, null)
                        .setPositiveButton(R.string.dp_ok, (d, w) -> presenter.cancelOrder(orderId, getString(R.string.flow_cancel_msg)))
                        .show();
            } else if (v.getId() == R.id.pop_contract_service) {
                PhoneUtil.call(this, djOrder.companyPhone);
            } else if (v.getId() == R.id.pop_same_order) {
                goSameOrderActivity();
            } else if (v.getId() == R.id.pop_accident) {
                startActivity(new Intent(this, AccidentHandlingActivity.class)
                        .putExtra(AccidentHandlingActivity.COMPANY_ID, EmUtil.getEmployInfo().company_id)
                        .putExtra(AccidentHandlingActivity.ORDER_ID, orderId));
            } else if (v.getId() == R.id.pop_order_msg) {
                startActivity(new Intent(this, OrderInfoActivity.class)
                        .putExtra("ORDER_DETAIL_TYPE", djOrder.orderDetailType)
                        .putExtra("ORDER_CUSTOMER", djOrder.passengerName)
                        .putExtra("CUSTOMER_TYPE", getString(djOrder.passengerType == 2 ? R.string.qiye_consumer : R.string.personal_consumer))
                        .putExtra("order", djOrder));
            }
        });
        // Anchored under the toolbar.
        pop.show(toolbar);
    }

    @Override
    public void needConfirm(int type) {
        // Confirming the dialog repeats the to-start step with the sure flag, through
        // toStartWithSure.
        new ConfirmDialog(this, type, () -> presenter.toStartWithSure(orderId)).show();
    }

    /**
     * Each failure puts the slide back so the driver can try the step again.
     */
    @Override
    public void arriveStartFailed() {
        slide.reset(false);
    }

    /**
     * The same reset follows a failed stop.
     */
    @Override
    public void showStopFailed() {
        slide.reset(false);
    }

    /**
     * The same reset follows a failed fee calculation.
     */
    @Override
    public void showCalculateFailed() {
        slide.reset(false);
    }

    /**
     * The order asks for its write-off code: the code dialog, or its error when it is open.
     */
    @Override
    public void showWriteOffError() {
        // An open dialog shows the error itself instead of a second dialog being opened.
        if (writeOffDialog != null && writeOffDialog.isShowing()) {
            writeOffDialog.showError();
            return;
        }
        writeOffDialog = new WriteOffDialog(this, new WriteOffDialog.ConfirmCallBack() {
            @Override
            public void goConfirm(String code) {
                // The code goes through the presenter's arriveDes together with the order's local
                // row.
                presenter.arriveDes(null, dymOrder(), djOrder, code, "");
            }

            @Override
            public void dismiss() {
                // Closing the dialog resets the slide.
                slide.reset(false);
            }
        });
        writeOffDialog.show();
    }

    @Override
    public void showWriteOffOk() {
        if (writeOffDialog != null) {
            writeOffDialog.dismiss();
        }
    }

    @Override
    public void cancelSuc() {
        finish();
    }

    @Override
    public void refuseSuc() {
        finish();
    }

    @Override
    public void goPhoto() {
        // The photo screen gets the order's photo option and its current photos as JSON, with
        // DEPARTUREBEFORE as the string true.
        startActivityForResult(new Intent(this, CarInfoUploadActivity.class)
                .putExtra(CarInfoUploadActivity.ORDERID, orderId)
                .putExtra(CarInfoUploadActivity.PHOTO_PERMISSION, djOrder.photoOption)
                .putExtra(CarInfoUploadActivity.ORDERPHOTO, new Gson().toJson(djOrder.orderPhoto))
                .putExtra(CarInfoUploadActivity.DEPARTUREBEFORE, "true"), PHOTO);
    }

    @Override
    public void goNavi(Intent intent) {
        // Every return from navigation refetches the order in onActivityResult, whatever its
        // result code.
        startActivityForResult(intent, NAVI);
    }

    /**
     * Right after the drive starts: the planned route to the end is uploaded and navigation to it
     * opens.
     */
    @Override
    public void doNavi(int orderStatus) {
        // Needs both the end address and a last fix; otherwise neither planning nor navigation
        // starts.
        Address end = address(3);
        EmLoc loc = EmUtil.getLastLoc();
        if (end != null && loc != null) {
            presenter.pathPlanning(this, orderId, new LatLonPoint(loc.latitude, loc.longitude), new LatLonPoint(end.lat, end.lng));
            bridge.doNavi();
        }
    }

    @Override
    public void showMapBounds() {
        // Includes only the addresses that exist, and the marker once it has been placed.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (int type : new int[]{1, 3}) {
            if (address(type) != null) {
                bounds.include(new LatLng(address(type).lat, address(type).lng));
            }
        }
        if (marker != null) {
            bounds.include(marker.getPosition());
        }
        // 100 pixels of padding keep the points off the edges.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }

    @Override
    public void showDrivePath(AMapNaviPath path) {
        // Draws a straight segment from the path's start to its end, not the path's own points.
        map.addPolyline(new PolylineOptions()
                .add(new LatLng(path.getStartPoint().getLatitude(), path.getStartPoint().getLongitude()))
                .add(new LatLng(path.getEndPoint().getLatitude(), path.getEndPoint().getLongitude())));
    }

    /**
     * The passenger's privacy number is kept for the call the driver confirms.
     */
    @Override
    public void showPrivacyPhone(MyPhone phone) {
        // The privacy number is stored before the dialog opens.
        EmUtil.putPrivacyNumber(phone.privacy_phone);
        new PrivacyNumberDialog(this, phone.phone, phone.called, new PrivacyNumberDialog.PrivacyCallback() {
            @Override
            public void callPhone(String privacyNumber) {
                callPrivacyPhone(privacyNumber);
            }

            // Switching channel and binding a new phone both go back to the presenter for this
            // order.
            @Override
            public void changeChannel() {
                presenter.changeChannel(orderId);
            }

            @Override
            public void bindNewPhone(String phone) {
                presenter.replacePrivacyPhone(orderId, phone);
            }
        }).show();
    }

    @Override
    public void callPrivacyPhone(String phone) {
        PhoneUtil.call(this, phone);
    }

    @Override
    public void showUpPaytype(List<OrderPay.Pays> pays) {
        // Pay types arriving after the dialog has closed are dropped.
        if (upExceptionDialog != null && upExceptionDialog.isShowing()) {
            upExceptionDialog.setUpPayType(pays);
        }
    }

    @Override
    public void upExceptionSucc(int code) {
        // Code 1 marks the report done; 120702 closes the dialog and opens the photo upload; any
        // other code changes nothing.
        if (code == 1) {
            upExceptionDialog.setUpSucc();
        } else if (code == 120702) {
            ToastUtil.showMessage(this, getString(R.string.need_up_photo));
            upExceptionDialog.dismiss();
            goPhoto();
        }
    }

    @Override
    public void canTencentStart(boolean canStart) {
        btn_action.setEnabled(canStart);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settled order closes this screen.
        if (requestCode == SETTLE && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == PLACE && resultCode == RESULT_OK && data != null) {
            // The picked PoiItem sends its point and title as the new end.
            PoiItem poi = data.getParcelableExtra("poiItem");
            presenter.changeEnd(orderId, poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude(), poi.getTitle());
        } else if (requestCode == PHOTO && resultCode == CarInfoUploadActivity.PHOTO || requestCode == NAVI) {
            // The false argument picks the presenter's two-argument findOne; initViews uses the
            // one-argument form.
            presenter.findOne(orderId, false);
        }
    }

    @Override
    public void feeChanged(long orderId, String feeType) {
        // Only fee pushes for this order and of type daijia refetch.
        if (orderId == this.orderId && "daijia".equals(feeType)) {
            presenter.findOne(orderId, false);
        }
    }

    @Override
    public void onCancelOrder(long orderId, String orderType, String msg) {
        // Another order's cancellation is ignored.
        if (orderId == this.orderId) {
            ToastUtil.showMessage(this, msg);
            finish();
        }
    }

    /**
     * The channel asks the driver to change the end.
     */
    @Override
    public void orderChange(long orderId) {
        if (orderId == this.orderId) {
            // The dialog's confirm opens the place picker through the bridge.
            new ChangeEndPlaceDialog(this, bridge::changeEnd).show();
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapNaviPath path) {
        // The calculated route goes to the presenter, not straight to the map.
        presenter.showDriveRoute(path);
    }

    @Override
    public DJOrder getOrder() {
        // Null until the first showOrder.
        return djOrder;
    }

    @Override
    public RxManager getManager() {
        return mRxManager;
    }

    /**
     * The guidance callbacks are left empty; this screen draws no turn-by-turn state.
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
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
    public void onUpdateGpsSignalStrength(int strength) {
    }

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}
