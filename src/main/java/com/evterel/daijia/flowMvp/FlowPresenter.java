/*
 * Moves a driving-service order through its stages for the view: accepting, heading to the pickup,
 * arriving, waiting, driving, arriving at or stopping at the destination, and paying or
 * cancelling. Most actions call a model method, chain a fresh findOne of the same order, run the
 * reply through orderResult2DJOrder and updateDymOrder to refresh the local DymOrder row, show the
 * order, and add the subscription to the view's manager. The local DymOrder row and the fare rule
 * cached under the "charge" preference are shared state that refusal, cancellation and payment
 * remove. Arrival at the start and stopping both reverse-geocode the last location before
 * reporting it. calculateDriveRoute must run before showDriveRoute, which reads the change flag
 * and address it stores. Privacy-number changes poll every five seconds through one shared
 * subscription field.
 */
package com.evterel.daijia.flowMvp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.CommApiService;
import com.evterel.common.CommonApp;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.entity.TencentOrderStatus;
import com.evterel.common.result.SettingResult;
import com.evterel.common.service.LockScreenService;
import com.evterel.component.Config;
import com.evterel.component.EmployStatus;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.RecordNavi;
import com.evterel.component.db.dao.Setting2;
import com.evterel.component.entity.Charge;
import com.evterel.component.entity.Charge2;
import com.evterel.component.entity.ChargeRule;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.EnableRecord;
import com.evterel.component.entity.Fence;
import com.evterel.component.entity.Point;
import com.evterel.component.entity.Route;
import com.evterel.component.entity.SubSetting;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.GsonUtil;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.service.RecordService;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.newnavi.NewNaviActivity;
import com.evterel.daijia.result.ChargeResult;
import com.evterel.daijia.result.PayNewResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FlowPresenter implements FlowContract.Presenter {

    private Context context;
    private FlowContract.Model model;
    private FlowContract.View  view;

    int strategy = 0;
    /**
     * Only toStart reads or writes this value. It ignores a call that comes within 1000 ms of this
     * time. The value starts at 0, so the first call always passes the check.
     */
    private long lastRequest = 0;       //上次去出发点请求的时间

    /**
     * calculateDriveRoute sets this flag and showDriveRoute reads it later. When it is true, the
     * computed path is sent to the server as the new destination. When it is false, the path is
     * only drawn.
     */
    private boolean       change;               //是否是修改终点
    /**
     * The end address stored by calculateDriveRoute. showDriveRoute sends it with a changed
     * destination.
     */
    private String        address;
    /**
     * Holds only the newest pathPlanning search. Each new call unsubscribes the previous one
     * before it starts.
     */
    private Subscription  routeSubscription;   //gps 路径查询
    /**
     * Holds the five-second polling subscription of whichever of replacePrivacyPhone or
     * changeChannel last started one. Every exit path of those polls unsubscribes it through a
     * null-checked call.
     */
    private Subscription  intervalSubscription = null;//隐私号码轮训请求


    /**
     * Starts LockScreenService with the intent's package set to this app's own package. It also
     * builds the FlowModel that every order action below goes through.
     */
    public FlowPresenter(Context context, FlowContract.View view) {
        this.context = context;
        this.view = view;

        Intent intent = new Intent(context, LockScreenService.class);
        intent.setPackage(context.getPackageName());
        context.startService(intent);

        model = new FlowModel();
    }

    /**
     * Sends the accept request, then refetches the order with findOne so the view gets the state
     * after accepting. The accept reply itself is not shown. The loading button is handed to
     * MySubscriber, and the refetch is what reaches onNext.
     */
    @Override
    public void acceptOrder(Long orderId, LoadingButton loadingButton) {          //接单
        Observable<DJOrderResult> result = model.doAccept(orderId);
        view.getManager().add(
                result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                    @Override
                    public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                        return model.findOne(orderId);
                    }
                }).subscribe(new MySubscriber<>(context, loadingButton, new NoErrSubscriberListener<DJOrderResult>() {
                    @Override
                    public void onNext(DJOrderResult data) {
                        // Copies the reply's top-level fields onto its order before that order is
                        // stored locally, shown and announced with the accept voice prompt.
                        DJOrderResult djOrderResult = orderResult2DJOrder(data);
                        updateDymOrder(djOrderResult.order);
                        view.showOrder(djOrderResult.order);
                        XApp.getInstance().syntheticVoice("", XApp.ORDER_ACCEPT);
                    }
                }))
        );
    }

    /**
     * Uses the same accept-then-refetch chain as acceptOrder, but goes through the Tencent accept
     * call and plays no voice prompt on success.
     */
    @Override
    public void doTencentAccept(Long orderId, LoadingButton loadingButton) {       //腾讯单接单
        Observable<DJOrderResult> result = model.doTencentAccept(orderId);
        view.getManager().add(
                result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                    @Override
                    public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                        return model.findOne(orderId);
                    }
                }).subscribe(new MySubscriber<>(context, loadingButton, new NoErrSubscriberListener<DJOrderResult>() {
                    @Override
                    public void onNext(DJOrderResult data) {
                        DJOrderResult djOrderResult = orderResult2DJOrder(data);
                        updateDymOrder(djOrderResult.order);
                        view.showOrder(djOrderResult.order);
                    }
                }))
        );
    }

    /**
     * On success, deletes the local DymOrder row for this order and clears the cached charge rule,
     * then reports the refusal. When no local row exists, the cache is left as it is, but
     * refuseSuc is still called.
     */
    @Override
    public void refuseOrder(Long orderId, String msg) {                //拒绝
        Observable<DJOrderResult> result = model.refuseOrder(orderId, msg);
        view.getManager().add(
                result.subscribe(new MySubscriber<>(context, true, true, data -> {
                    DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);
                    if (dymOrder != null) {
                        AppDataBase.getInstance().dymOrderDao().deleteOrder(dymOrder);
                        XApp.getPreferencesEditor().putString("charge", "").apply();
                    }

                    view.refuseSuc();
                }))
        );
    }

    @Override
    public void toStart(Long orderId, LoadingButton loadingButton) {                 //去代驾出发点
        // Drops any call that comes within 1000 ms of the last request sent. For example, with
        // lastRequest at 5000, a call at 5600 does nothing at all, while a call at 6100 goes on.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequest > 1000) {

            Employ employ = EmUtil.getEmployInfo();

            // Sends the request only when employee info exists, its status is non-null and the
            // status is not ONLINE. A null employee, a null status or an ONLINE status asks the
            // view to confirm with code -1 instead.
            if (employ != null && employ.status != null && !employ.status.equals(EmployStatus.ONLINE)) {
                Observable<DJOrderResult> result = model.toStart(orderId);
                view.getManager().add(
                        result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                            @Override
                            public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                                return model.findOne(orderId);
                            }
                        }).subscribe(new MySubscriber<>(context, loadingButton, new HaveErrSubscriberListener<DJOrderResult>() {
                            @Override
                            public void onNext(DJOrderResult data) {
                                DJOrderResult djOrderResult = orderResult2DJOrder(data);
                                updateDymOrder(djOrderResult.order);
                                view.showOrder(djOrderResult.order);
                                // Booked orders, where isBookOrder is 1, also play the
                                // go-to-appointment prompt. The flag is read from the raw reply,
                                // which orderResult2DJOrder edited in place.
                                if (data.order.isBookOrder == 1) {
                                    XApp.getInstance().syntheticVoice("", XApp.GO_TO_THE_APPOINTMENT_LOCATION);
                                }
                            }

                            @Override
                            public void onError(int err) {
                                // Code 120600 is passed to the view's needConfirm. Code 120601
                                // shows a toast saying the booking is more than an hour away, so
                                // the order cannot be run yet. No other code is handled here.
                                if (err == 120600) {
                                    view.needConfirm(err);
                                } else if (err == 120601) {
                                    ToastUtil.showMessage(context, "当前距离预约时间大于1小时,为保障您的权益,您暂时不能执行此订单");
                                }
                            }
                        }))
                );

                // The timestamp is set only after a request is actually sent, so the
                // needConfirm(-1) branch does not start the 1000 ms window.
                lastRequest = currentTime;
            } else {
                view.needConfirm(-1);
            }
        }
    }

    /**
     * A variant of toStart with no throttle and no employee-status check. It follows the same
     * refetch, store, show and booked-order prompt steps. Its onError does nothing.
     */
    @Override
    public void toStartWithSure(Long orderId) {                               //去代驾出发点
        Observable<DJOrderResult> result = model.toStartWithSure(orderId);
        view.getManager().add(
                result.flatMap(djOrderResult -> model.findOne(orderId))
                        .subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<DJOrderResult>() {
                            @Override
                            public void onNext(DJOrderResult data) {
                                DJOrderResult djOrderResult = orderResult2DJOrder(data);
                                updateDymOrder(djOrderResult.order);
                                view.showOrder(djOrderResult.order);
                                if (data.order.isBookOrder == 1) {
                                    XApp.getInstance().syntheticVoice("", XApp.GO_TO_THE_APPOINTMENT_LOCATION);
                                }
                            }

                            @Override
                            public void onError(int err) {
                            }
                        }))
        );
    }

    /**
     * Resolves the last location to a street address first, then reports arrival with that
     * location and refetches the order. The geocode step runs inside Observable.create and emits
     * only when the asynchronous geocoder callback fires.
     */
    @Override
    public void arriveStart(Long orderId) {                          //到达代驾出发点

        view.getManager().add(
                Observable.create(subscriber -> {
                    EmLoc emLoc = EmUtil.getLastLoc();
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(emLoc.latitude,
                            emLoc.longitude), 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    try {
                        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int code) {
                                // A forward-geocode callback only completes the stream. It emits
                                // nothing, so it never triggers the arrival report.
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                                // A failed lookup shows the code in a toast, tells the view the
                                // calculation failed and ends the stream with an error, so the
                                // arrival is never reported.
                                if (code != AMapException.CODE_AMAP_SUCCESS) {
                                    ToastUtil.showMessage(context, "获取地址失败" + code);
                                    view.showCalculateFailed();
                                    subscriber.onError(new RuntimeException("获取地址失败"));
                                    return;
                                }
                                RegeocodeAddress addr = result.getRegeocodeAddress();

                                // Removes the province, city and district from the formatted
                                // address. For example, "ProvCityDistStreet 5" with parts "Prov",
                                // "City" and "Dist" becomes "Street 5". String.replace removes
                                // every occurrence of each part.
                                emLoc.address = addr.getFormatAddress()
                                        .replace(addr.getProvince(), "")
                                        .replace(addr.getCity(), "")
                                        .replace(addr.getDistrict(), "");
                                subscriber.onNext(emLoc);
                                subscriber.onCompleted();
                            }
                        });
                        // If building the search throws AMapException, the exception is only
                        // printed and the stream neither emits nor completes.
                        geocoderSearch.getFromLocationAsyn(query);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(context, true, false, o -> {
                            // Only an EmLoc item triggers the arrival request. The inner
                            // subscription is added to the view's manager next to the outer one.
                            if (o instanceof EmLoc) {
                                EmLoc emLoc = (EmLoc) o;
                                Observable<DJOrderResult> result = model.arriveStart(orderId, emLoc);
                                view.getManager().add(
                                        result.flatMap(new Func1<DJOrderResult, Observable<?>>() {
                                            @Override
                                            public Observable<?> call(DJOrderResult djOrderResult) {
                                                return model.findOne(orderId);
                                            }
                                        }).subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<Object>() {
                                            @Override
                                            public void onNext(Object data) {
                                                if (data instanceof DJOrderResult) {
                                                    DJOrderResult djOrderResult = orderResult2DJOrder((DJOrderResult) data);
                                                    updateDymOrder(djOrderResult.order);
                                                    view.showOrder(djOrderResult.order);
                                                    XApp.getInstance().syntheticVoice("", XApp.ARRIVING_AT_THE_DESIGNATED_LOCATION);
                                                }
                                            }

                                            @Override
                                            public void onError(int err) {
                                                // Every arrival error, whatever its code, reaches
                                                // the view as arriveStartFailed.
                                                view.arriveStartFailed();
                                            }
                                        }))
                                );
                            }
                        }))
        );
    }

    /**
     * Starts the waiting stage, refetches the order and hands the converted reply to doWaitOrder.
     * Items that are not DJOrderResult are ignored.
     */
    @Override
    public void startWait(Long orderId, LoadingButton loadingButton, boolean isAwait) {            //开始等待
        Observable<DJOrderResult> result = model.startWait(orderId);
        view.getManager().add(
                result.flatMap(new Func1<DJOrderResult, Observable<?>>() {
                    @Override
                    public Observable<?> call(DJOrderResult djOrderResult) {
                        return model.findOne(orderId);
                    }
                }).subscribe(new MySubscriber<>(context, true, false, o -> {
                    if (o instanceof DJOrderResult) {
                        doWaitOrder(orderResult2DJOrder((DJOrderResult) o));
                    }
                }))
        );
    }

    /**
     * Plays the wait prompt, records where waiting began, then stores and shows the order. The
     * wait location is kept as "lat,lng"; for example, 30.5 and 114.3 give "30.5,114.3". A missing
     * location, or a latitude or longitude of zero or below, stores an empty string instead.
     */
    private void doWaitOrder(DJOrderResult data) {
        XApp.getInstance().syntheticVoice("", XApp.ORDER_WAIT);
        EmLoc emLoc = EmUtil.getLastLoc();
        if (emLoc == null || emLoc.latitude <= 0 || emLoc.longitude <= 0) {
            EmUtil.setWaitLoc("");
        } else {
            EmUtil.setWaitLoc(emLoc.latitude + "," + emLoc.longitude);
        }
        updateDymOrder(data.order);
        view.showOrder(data.order);
    }

    /**
     * With isAwait set, the Tencent departure status is checked first and waiting starts only if
     * that status allows it. Without it, waiting starts directly. Both paths share one subscriber
     * that passes DJOrderResult items to doWaitOrder.
     */
    @Override
    public void startWait(Long orderId, boolean isAwait) {       //开始等待
        Observable<TencentOrderStatus> departStatus = model.tencentDepartStatus(orderId);
        Observable<DJOrderResult> result = model.startWait(orderId);
        MySubscriber<Object> tSubscriber = new MySubscriber<>(context, true, true, o -> {
            if (o instanceof DJOrderResult) {
                doWaitOrder(orderResult2DJOrder((DJOrderResult) o));
            }
        });

        if (isAwait) {
            view.getManager().add(
                    departStatus.flatMap((Func1<TencentOrderStatus, Observable<DJOrderResult>>) tencentOrderStatus -> {
                        // A blank status, or "update_destination", shows a toast asking for a
                        // destination change and throws. This ends the chain as an error, so the
                        // startWait stream is never subscribed.
                        if (StringUtils.isBlank(tencentOrderStatus.status)) {
                            ToastUtil.showMessage(context, context.getString(R.string.please_change_arrive_place));
                            throw new RuntimeException("司机需要修改目的地");
                        } else if ("update_destination".equals(tencentOrderStatus.status)) {
                            ToastUtil.showMessage(context, context.getString(R.string.driver_need_modify_end));
                            throw new RuntimeException("司机需要修改目的地");
                        } else {
                            // Otherwise the startWait stream is subscribed here and chained to a
                            // refetch. Its result passes HttpResultFunc's filter before it reaches
                            // the subscriber.
                            return result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                                @Override
                                public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                                    return model.findOne(orderId);
                                }
                            });
                        }
                    }).filter(new HttpResultFunc<>())
                            .subscribe(tSubscriber)
            );
        } else {

            view.getManager().add(
                    result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                        @Override
                        public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                            return model.findOne(orderId);
                        }
                    }).subscribe(tSubscriber));
        }
    }

    /**
     * Starts the drive leg, but returns at once if the GPS check fails. On success it clears the
     * wait state and Config.isPay, stores and shows the order, asks the location service to push
     * when one exists, and then asks the view to navigate for the new status.
     */
    @Override
    public void startDrive(Long orderId, LoadingButton loadingButton, String photo, boolean isAwait) {             //开始代驾


        if (!PhoneUtil.checkGps(context)) return;

        MySubscriber<Object> mySubscriber = new MySubscriber<>(context, loadingButton, new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object data) {
                if (data instanceof DJOrderResult) {
                    // Clears the wait location saved by doWaitOrder and sets the last wait time to
                    // zero, so the driving leg carries no wait state.
                    EmUtil.setWaitLoc("");
                    EmUtil.setLastWaitTime(0);
                    Config.isPay = false;
                    DJOrderResult djOrderResult = orderResult2DJOrder((DJOrderResult) data);
                    updateDymOrder(djOrderResult.order);
                    view.showOrder(djOrderResult.order);
                    if (CommonApp.locService != null) {
                        CommonApp.locService.doPush();
                    }
                    view.doNavi(djOrderResult.order.orderStatus);
                }
            }

            @Override
            public void onError(int err) {
                // Error 130117 refetches the order through findOneOrderPhoto, which also sends the
                // view to the photo step. No other code is handled here.
                if (130117 == err) {
                    findOneOrderPhoto(orderId);
                }
            }
        });
        Observable<TencentOrderStatus> departStatus = model.tencentDepartStatus(orderId);
        Observable<DJOrderResult> result = model.startDrive(orderId, photo, isAwait);

        // An order whose subChannel is 1003 must pass the Tencent departure-status check first; a
        // blank status shows a toast and throws, ending the chain as an error. Unlike startWait,
        // only a blank status is rejected here. Any other order starts driving directly.
        if (1003L == view.getOrder().subChannel) {
            view.getManager().add(
                    departStatus.flatMap((Func1<TencentOrderStatus, Observable<DJOrderResult>>) tencentOrderStatus -> {
                        if (StringUtils.isBlank(tencentOrderStatus.status)) {
                            ToastUtil.showMessage(context, context.getString(R.string.please_change_arrive_place));
                            throw new RuntimeException("photo 为null");
                        } else {
                            return result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                                @Override
                                public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                                    return model.findOne(orderId);
                                }
                            });
                        }
                    })
                            .subscribe(mySubscriber)
            );
        } else {
            view.getManager().add(
                    result.flatMap(new Func1<DJOrderResult, Observable<DJOrderResult>>() {
                        @Override
                        public Observable<DJOrderResult> call(DJOrderResult djOrderResult) {
                            // Reads is_first_goto_destination from the view's current order, not
                            // from the reply. When it is set, a separate request asks whether trip
                            // recording is enabled and plays one of two prompts. That request is
                            // not added to the view's manager and does not hold up the refetch.
                            if (view.getOrder().is_first_goto_destination) {
                                ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                                        .enableRecord(EmUtil.getAppKey(), orderId, EmUtil.getEmployId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubscriber<>(context, false, false, enableRecord -> {
                                            if (enableRecord.state) {
                                                XApp.getInstance().syntheticVoice("", XApp.ENABLE_ITINERARY_RECORDING);
                                            } else {
                                                XApp.getInstance().syntheticVoice("", XApp.JOURNEY_RECORDING_NOT_ENABLED);
                                            }
                                        }));
                            }
                            return model.findOne(orderId);
                        }
                    })
                            .subscribe(mySubscriber)
            );
        }


    }

    /**
     * Reports arrival at the destination with the code and password, then applies the fee reply to
     * the given local row and to the view. stopTable repeats the same success handling after its
     * own request.
     */
    @Override
    public void arriveDes(LoadingButton loadingButton, DymOrder dymOrder, DJOrder djOrder, String code, String password) {  //到达终点
        Observable<DJOrderResult> result = model.arriveDes(djOrder, dymOrder, code, password);
        view.getManager().add(
                result.subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<DJOrderResult>() {
                    @Override
                    public void onNext(DJOrderResult data) {
                        DJOrderResult djOrderResult = orderResult2DJOrder(data);
                        // Coupon, total and payable fees from the reply, when it carries them, are
                        // written onto the local row, which is saved before the order is shown.
                        if (djOrderResult.orderFee != null) {
                            dymOrder.couponFee = djOrderResult.orderFee.couponFee;
                            dymOrder.orderTotalFee = djOrderResult.orderFee.orderTotalFee;
                            dymOrder.orderShouldPay = djOrderResult.orderFee.orderShouldPay;
                        }
                        AppDataBase.getInstance().dymOrderDao().updateOrder(dymOrder);

                        // The company deduction falls back to 0.0 when the reply has no fee block;
                        // otherwise it is taken from orderFee.
                        djOrderResult.order.qiyeDikou = djOrderResult.orderFee == null ? 0.0 : djOrderResult.orderFee.qiyeDikou;

                        view.showOrder(djOrderResult.order);
                        XApp.getInstance().syntheticVoice("", XApp.ORDER_END);

                        view.showWriteOffOk();
                    }

                    @Override
                    public void onError(int err) {
                        // Only code 31046 is handled, as a write-off error. Unlike stopTable,
                        // other codes do not show a stop failure here.
                        if (err == 31046) {
                            view.showWriteOffError();
                        }
                    }
                }))
        );
    }

    /**
     * Ends the trip. It reverse-geocodes the last location, uploads navigation-usage counts in the
     * background, then calls the model's stopTable with the location, the added fee and
     * kilometres, and the code.
     */
    @Override
    public void stopTable(DJOrder djOrder, DymOrder dymOrder, String code) {     //行程结束
        view.getManager().add(
                Observable.create(subscriber -> {
                    EmLoc emLoc = EmUtil.getLastLoc();
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(emLoc.latitude,
                            emLoc.longitude), 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    try {
                        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int code) {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                                // A missing result or address is sent as a RuntimeException item
                                // rather than as an error, so the subscriber's non-EmLoc branch
                                // shows a stop failure. Unlike arriveStart, the result code is not
                                // checked, and the stream completes in every case.
                                if (result == null) {
                                    subscriber.onNext(new RuntimeException("获取当前地址失败,请检查网络或稍后再试"));
                                } else {
                                    RegeocodeAddress addr = result.getRegeocodeAddress();
                                    if (addr == null) {
                                        subscriber.onNext(new RuntimeException("获取当前地址失败,请检查网络或稍后再试"));
                                    } else {
                                        emLoc.address = addr.getFormatAddress()
                                                .replace(addr.getProvince(), "")
                                                .replace(addr.getCity(), "")
                                                .replace(addr.getDistrict(), "");
                                        subscriber.onNext(emLoc);
                                    }
                                }
                                subscriber.onCompleted();
                            }
                        });
                        geocoderSearch.getFromLocationAsyn(query);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(context, true, false, new NoErrSubscriberListener<Object>() {
                            @Override
                            public void onNext(Object o) {
                                if (o instanceof EmLoc) {
                                    EmLoc emLoc = (EmLoc) o;

                                    // Sends the counts of navigation actions recorded for this
                                    // order, each 0 when no RecordNavi row exists, together with
                                    // the app version name. A package that cannot be resolved
                                    // leaves the version empty. The upload is not tied to the
                                    // view's manager and runs apart from the stop request.
                                    Observable.create(subscriber -> {
                                        String versionName = "";
                                        try {
                                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                            versionName = packageInfo.versionName;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        RecordNavi recordNavi = AppDataBase.getInstance().getRecordNaviDao().queryData(djOrder.orderId);
                                        ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                                                .orderNaviData(djOrder.orderId, EmUtil.getAppKey(), 1, versionName
                                                , recordNavi == null ? 0 : recordNavi.exitNavi
                                                , recordNavi == null ? 0 : recordNavi.overview
                                                , recordNavi == null ? 0 : recordNavi.play
                                                , recordNavi == null ? 0 : recordNavi.mute
                                                , recordNavi == null ? 0 : recordNavi.route)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(Schedulers.io())
                                                .subscribe(new MySubscriber<EmResult>(context, false, false, new NoErrSubscriberListener<EmResult>() {
                                                    @Override
                                                    public void onNext(EmResult emResult) {

                                                    }
                                                }));
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(new MySubscriber<Object>(context, false, false, o1 -> {

                                            }));

                                    // The location time is divided by 1000 before it is sent; for
                                    // example, 15000 becomes 15. The added fee and kilometres come
                                    // from the local row that the caller passed in.
                                    view.getManager().add(
                                            model.stopTable(djOrder.orderId, EmUtil.getAppKey(), emLoc.longitude, emLoc.latitude, emLoc.locationType,
                                                    emLoc.locTime / 1000, dymOrder.addedFee, dymOrder.addedKm, emLoc.accuracy, emLoc.address, code)
                                                    .subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<DJOrderResult>() {
                                                        @Override
                                                        public void onNext(DJOrderResult result) {
                                                            DJOrderResult djOrderResult = orderResult2DJOrder(result);
                                                            if (djOrderResult.orderFee != null) {
                                                                dymOrder.couponFee = djOrderResult.orderFee.couponFee;
                                                                dymOrder.orderTotalFee = djOrderResult.orderFee.orderTotalFee;
                                                                dymOrder.orderShouldPay = djOrderResult.orderFee.orderShouldPay;
                                                            }
                                                            AppDataBase.getInstance().dymOrderDao().updateOrder(dymOrder);

                                                            djOrderResult.order.qiyeDikou = djOrderResult.orderFee == null ? 0.0 : djOrderResult.orderFee.qiyeDikou;

                                                            view.showOrder(djOrderResult.order);
                                                            XApp.getInstance().syntheticVoice("", XApp.ORDER_END);

                                                            view.showWriteOffOk();
                                                        }

                                                        @Override
                                                        public void onError(int err) {
                                                            // Code 31046 shows a write-off error. Any other code
                                                            // shows a stop failure.
                                                            if (err == 31046) {
                                                                view.showWriteOffError();
                                                            } else {
                                                                view.showStopFailed();
                                                            }
                                                        }
                                                    }))
                                    );
                                } else {
                                    view.showStopFailed();
                                }
                            }
                        }))
        );
    }

    /**
     * Refetches the order, stores it and shows it inside flatMap. It then loads the company's app
     * setting using the companyInfo from that reply. This subscription is not added to the view's
     * manager.
     */
    @Override
    public void findOne(Long orderId) {
        Observable<DJOrderResult> result = model.findOne(orderId);
        result.flatMap(new Func1<DJOrderResult, Observable<SettingResult>>() {
            @Override
            public Observable<SettingResult> call(DJOrderResult djOrderResult) {
                DJOrderResult result = orderResult2DJOrder(djOrderResult);
                updateDymOrder(result.order);
                view.showOrder(result.order);
                // The reply must carry companyInfo, whose appKey and id choose the setting. The
                // setting reply passes HttpResultFunc's filter before it reaches onNext.
                return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).getAppSetting(result.companyInfo.appKey, result.companyInfo.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }).filter(new HttpResultFunc<>())
                .subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<SettingResult>() {
                    @Override
                    public void onNext(SettingResult data) {
                        if (data.appSetting != null) {
                            List<SubSetting> subSettings = GsonUtil.parseToList(data.appSetting, SubSetting[].class);
                            if (subSettings != null) {
                                for (SubSetting subSetting : subSettings) {
                                    // Each sub-setting of business type "daijia" replaces the
                                    // stored Setting2: all rows are deleted, then the new one is
                                    // inserted. When several such entries parse, the last one
                                    // remains.
                                    if ("daijia".equals(subSetting.businessType)) {
                                        Setting2 setting2 = GsonUtil.parseJson(subSetting.subJson, Setting2.class);
                                        if (setting2 != null) {
                                            AppDataBase.getInstance().settingDao().deleteAll2();
                                            AppDataBase.getInstance().settingDao().insertSetting2(setting2);
                                        }
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(int err) {
                        // Every error, including a failed setting request after the order was
                        // already shown, ends in showOrder(null).
                        view.showOrder(null);
                    }
                }));
    }

    /**
     * Works like findOne, but after showing the order it also sends the view to the photo step
     * through goPhoto, before the setting request.
     */
    @Override
    public void findOneOrderPhoto(Long orderId) {
        model.findOne(orderId).flatMap(new Func1<DJOrderResult, Observable<SettingResult>>() {
            @Override
            public Observable<SettingResult> call(DJOrderResult djOrderResult) {
                DJOrderResult result = orderResult2DJOrder(djOrderResult);
                updateDymOrder(result.order);
                view.showOrder(result.order);
                view.goPhoto();
                return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).getAppSetting(result.companyInfo.appKey, result.companyInfo.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }).filter(new HttpResultFunc<>())
                .subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<SettingResult>() {
                    @Override
                    public void onNext(SettingResult data) {
                        if (data.appSetting != null) {
                            List<SubSetting> subSettings = GsonUtil.parseToList(data.appSetting, SubSetting[].class);
                            if (subSettings != null) {
                                for (SubSetting subSetting : subSettings) {
                                    if ("daijia".equals(subSetting.businessType)) {
                                        Setting2 setting2 = GsonUtil.parseJson(subSetting.subJson, Setting2.class);
                                        if (setting2 != null) {
                                            AppDataBase.getInstance().settingDao().deleteAll2();
                                            AppDataBase.getInstance().settingDao().insertSetting2(setting2);
                                        }
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(int err) {
                        view.showOrder(null);
                    }
                }));
    }

    /**
     * Fetches the order and passes the raw order to the view. It skips orderResult2DJOrder and the
     * local-row update, so the fields that method copies are not set on it.
     */
    @Override
    public void needUpPhoto(long orderId) {
        model.findOne(orderId)
                .subscribe(new MySubscriber<>(context, true, false, new NoErrSubscriberListener<DJOrderResult>() {
                    @Override
                    public void onNext(DJOrderResult data) {
                        view.needUpPhoto(data.order);
                    }
                }));
    }

    /**
     * A refetch without the app-setting step. showLoading is passed as MySubscriber's first flag,
     * and every error clears the view with showOrder(null).
     */
    @Override
    public void findOne(Long orderId, boolean showLoading) {
        Observable<DJOrderResult> result = model.findOne(orderId);
        view.getManager().add(
                result.subscribe(new MySubscriber<>(context, showLoading, false, new HaveErrSubscriberListener<DJOrderResult>() {
                    @Override
                    public void onNext(DJOrderResult data) {
                        DJOrderResult djOrderResult = orderResult2DJOrder(data);
                        updateDymOrder(djOrderResult.order);
                        view.showOrder(djOrderResult.order);
                    }

                    @Override
                    public void onError(int err) {
                        view.showOrder(null);
                    }
                }))
        );
    }

    /**
     * Stops the current navigation and plans a route from the last location to the new end with
     * change set. A later showDriveRoute then sends that path to the server as the new
     * destination.
     */
    @Override
    public void changeEnd(Long orderId, Double lat, Double lng, String end) {
        CommonApp.getAmapNavi(context).stopNavi();
        calculateDriveRoute(new NaviLatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude), new NaviLatLng(lat, lng), true, lat, lng, end);
    }

    /**
     * Deletes the local row and the cached charge rule when a row exists, as refuseOrder does. It
     * also resets Config.isPay before calling cancelSuc.
     */
    @Override
    public void cancelOrder(Long orderId, String msg) {                   //取消订单
        Observable<DJOrderResult> result = model.cancelOrder(orderId, msg);
        view.getManager().add(
                result.subscribe(new MySubscriber<>(context, true, true, data -> {
                    DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);
                    if (dymOrder != null) {
                        AppDataBase.getInstance().dymOrderDao().deleteOrder(dymOrder);
                        XApp.getPreferencesEditor().putString("charge", "").apply();
                    }

                    Config.isPay = false;
                    view.cancelSuc();
                }))
        );
    }

    /**
     * Keeps the local DymOrder row in step with a fetched order and makes sure a fare rule is
     * cached while the order is under way.
     */
    @Override
    public void updateDymOrder(DJOrder djOrder) {
        // A status of 30 or above skips every local write below, including the charge-cache
        // handling.
        if (djOrder.orderStatus >= 30) return;         //订单已经走完了
        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(djOrder.orderId);
        // With no local row, the order's orderFee object itself becomes the row when present,
        // which keeps its fee fields. Otherwise a new row is built from the id, passenger and
        // status, plus the booking flag. The new row is then inserted.
        if (dymOrder == null) {
            if (djOrder.orderFee != null) {
                dymOrder = djOrder.orderFee;
                dymOrder.orderId = djOrder.orderId;
                dymOrder.passengerId = djOrder.passengerId;
                dymOrder.orderStatus = djOrder.orderStatus;
                dymOrder.qiyeDikou = djOrder.qiyeDikou;
            } else {
                dymOrder = new DymOrder(djOrder.orderId, djOrder.passengerId, djOrder.orderStatus);
                dymOrder.isBookOrder = djOrder.isBookOrder;
            }
            AppDataBase.getInstance().dymOrderDao().insertOrder(dymOrder);
        } else {
            // The company deduction is written onto the row before the employee check, but the row
            // is saved only if the order still belongs to this employee. Otherwise the view is
            // cleared and the charge step is skipped.
            dymOrder.qiyeDikou = djOrder.qiyeDikou;
            if (EmUtil.getEmployId() != djOrder.employ_id) {
                view.showOrder(null);
                return;
            }
            dymOrder.orderStatus = djOrder.orderStatus;
            AppDataBase.getInstance().dymOrderDao().updateOrder(dymOrder);
        }

        // Statuses of 30 and above returned earlier, so this range only ever sees 25 to 29, and
        // for those a missing cached fare rule is fetched. Any other status clears the cache
        // synchronously with commit.
        if (djOrder.orderStatus >= 25 && djOrder.orderStatus <= 30) {
            //收费标准为空时,从服务器拉取收费标准
            if (TextUtils.isEmpty(XApp.getMyPreferences().getString("charge", ""))) {
                getRunningOrderCharge(djOrder.orderId, dymOrder, djOrder);
            }
        } else {
            XApp.getPreferencesEditor().putString("charge", "").commit();
        }
    }

    /**
     * Reads the Tencent departure status and tells the view the start is allowed only when the
     * reply code is 1. Every error also reports false.
     */
    @Override
    public void tencentStart(String driverDestination, Long orderId) {
        view.getManager().add(
                model.tencentDepartStatus(orderId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<EmResult>() {
                            @Override
                            public void onNext(EmResult o) {
                                view.canTencentStart(o.getCode() == 1);
                            }

                            @Override
                            public void onError(int err) {
                                view.canTencentStart(false);
                            }
                        }))
        );
    }

    /**
     * Submits the payment with the fee, the vehicle, the odometer, the forward, behind, left and
     * right values, and the remark. On success it clears the combined pay type, the local row and
     * the cached charge rule, then shows either the scan-code QR or payment success.
     */
    @Override
    public void payOrderNew(boolean isFromOrder, long orderId, String paytype, double paymentFee, double extraFee,
                            String vehicle, String odometer, String forward, String behind, String left, String right, String remark) {
        Observable<PayNewResult> observable = model.payOrderNew(orderId, paytype, paymentFee, extraFee, vehicle, odometer, forward, behind, left, right, remark);


        view.getManager().add(
                observable.subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<PayNewResult>() {
                    @Override
                    public void onNext(PayNewResult payResult) {

                        EmUtil.setCombinePaytype("");

                        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);

                        if (dymOrder != null) {
                            AppDataBase.getInstance().dymOrderDao().deleteOrder(dymOrder);
                            XApp.getPreferencesEditor().putString("charge", "").apply();
                        }

                        // Any pay type that contains "swift_scan", whether that string itself or a
                        // longer type holding it, takes the QR branch. A missing swiftResult
                        // passes an empty code.
                        if ("swift_scan".equals(paytype) || paytype.contains("swift_scan")) {
                            String swiftCode = payResult.swiftResult != null ? payResult.swiftResult.swiftQrCode : "";
                            view.payWeifutong(swiftCode);
                        } else {
                            view.paySuc();
                        }

                        // A settlement opened from the order records stops here and never checks
                        // whether recording is enabled or starts the recording service.
                        if (isFromOrder) return;
                        ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                                .enableRecord(EmUtil.getAppKey(), orderId, EmUtil.getEmployId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<EnableRecord>() {
                                    @Override
                                    public void onNext(EnableRecord enableRecord) {
                                        // When recording is enabled, RecordService starts with the
                                        // order id and the "intent.action.record.five" action. A
                                        // disabled state starts nothing.
                                        if (enableRecord.state) {
                                            Intent intent = new Intent(context, RecordService.class);
                                            intent.putExtra("orderId", orderId);
                                            intent.setAction("intent.action.record.five");
                                            context.startService(intent);
                                        }
                                    }
                                }));
                    }

                    @Override
                    public void onError(int err) {
                        // Error codes map to view actions. Code 20102 shows the enterprise_not_pay
                        // string and reloads payment, 120702 and 130113 ask for photos, and 121308
                        // and 20088 reload payment. Other codes get no handling here.
                        if (err == 20102) {
                            ToastUtil.showMessage(context, context.getString(R.string.enterprise_not_pay));
                            view.reGetPay();
                        } else if (err == 120702 || err == 130113) {
                            view.needPhoto();
                        } else if (err == 121308 || err == 20088) {
                            view.reGetPay();
                        }
                    }
                }))
        );
    }

    /**
     * Reports an exception with its location and description. The view always gets a code through
     * upExceptionSucc: the reply's code, -1 for a null reply, or the error code on failure.
     */
    @Override
    public void upException(long orderId, String locType, double lng, double lat, String address, String desc) {    //上传异常
        Observable<EmResult> result = model.upException(orderId, locType, lng, lat, address, desc);
        view.getManager().add(
                result.subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult data) {
                        view.upExceptionSucc(data == null ? -1 : data.getCode());
                    }

                    @Override
                    public void onError(int err) {
                        view.upExceptionSucc(err);
                    }
                }))
        );
    }

    /**
     * Requests payment info with type 1. On success it caches the message and the pays as JSON,
     * then shows them. On failure it shows the cached values, so the view gets the last result
     * that was stored.
     */
    @Override
    public void getConsumerInfo(Long orderId) {                 //查询消费者信息
        view.getManager().add(
                model.getOrderPay(orderId, 1)
                        .subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<OrderPay>() {
                            @Override
                            public void onNext(OrderPay orderPay) {
                                // A null message is both stored and shown as an empty string.
                                EmUtil.putLastPaySuccDesc(orderPay.getMessage() == null ? "" : orderPay.getMessage());
                                EmUtil.putLastPaySuccType(GsonUtil.toJson(orderPay.pays));
                                view.showConsumer(orderPay.pays, orderPay.getMessage() == null ? "" : orderPay.getMessage());
                            }

                            @Override
                            public void onError(int err) {
                                String paysJson = EmUtil.getLastPaySuccType();
                                // The fallback parses the pays JSON stored by the last successful
                                // call, paired with the message cached with it.
                                List<OrderPay.Pays> pays = new Gson().fromJson(paysJson, new TypeToken<List<OrderPay.Pays>>() {
                                }.getType());
                                view.showConsumer(pays, EmUtil.getLastPaySuccDesc());
                            }
                        }))
        );

    }

    /**
     * Requests payment channels with type 20 and shows them only when the list is non-null and
     * non-empty. A null reply, a missing list or an empty list leaves the view as it was.
     */
    @Override
    public void getUpPaytype(Long orderId) {      //获取支付渠道
        view.getManager().add(
                model.getOrderPay(orderId, 20)
                        .subscribe(new MySubscriber<>(context, true, false, pay -> {
                            if (pay != null && pay.pays != null && pay.pays.size() != 0) {
                                view.showUpPaytype(pay.pays);
                            }
                        }))
        );
    }



    /**
     * Fetches the running order's fare rule, caches a fence built from it under "charge", sets the
     * row's start fee and shows the order. If a rule is already cached, it refetches the order
     * with findOne instead.
     */
    public void getRunningOrderCharge(long orderId, DymOrder dymOrder, DJOrder djOrder) {
        //不为空即说明缓存中有值
        if (!TextUtils.isEmpty(XApp.getMyPreferences().getString("charge", ""))) {
            findOne(orderId);
            return;
        }
        ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .getRunningOrderCharge(orderId, EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<ChargeResult>() {
                    @Override
                    public void onNext(ChargeResult chargeResult) {
                        if (chargeResult.charge != null) {
                            Charge2 charge2 = new Gson().fromJson(chargeResult.charge, Charge2.class);
                            List<Point> points = new ArrayList<>();

                            // A missing period or layout list, or any other exception while
                            // reading the points, lands in the empty catch and leaves the points
                            // as collected so far.
                            try {
                                //取第一个时间段内的points
                                List<Charge2.Times.Layouts> layouts = charge2.Times.get(0).Layouts;
                                for (int i = 0; i < layouts.size(); i++) {
                                    double lat = layouts.get(i).lat;
                                    double lng = layouts.get(i).lng;
                                    Point p = new Point();
                                    p.lat = lat;
                                    p.lng = lng;
                                    points.add(p);
                                }
                            } catch (Exception e) {
                            }

                            //组装数据转成Json,缓存起来
                            Charge charge = new Charge();
                            charge.is_fence = chargeResult.is_fence;
                            ChargeRule chargeRule = new ChargeRule();
                            chargeRule.fences = new ArrayList<>();
                            Fence fence = new Fence();
                            fence.layouts = points;
                            // The cached Charge holds one rule with two fences: an empty Fence at
                            // index 0 and the point fence at index 1, which the check below reads.
                            chargeRule.fences.add(new Fence());
                            chargeRule.fences.add(fence);
                            charge.rules = new ArrayList<>();
                            charge.rules.add(chargeRule);
                            // A fence with at least one point is cached as JSON with commit. An
                            // empty fence clears the cache, so a later updateDymOrder for an order
                            // at status 25 to 29 asks for the rule again.
                            if (charge.rules.get(0).fences.get(1).layouts != null && charge.rules.get(0).fences.get(1).layouts.size() > 0) {
                                XApp.getPreferencesEditor().putString("charge", new Gson().toJson(charge)).commit();
                            } else {
                                XApp.getPreferencesEditor().putString("charge", "").commit();
                            }
                            // The first period's first rule gives the start fee, divided by 100.
                            // For example, a Fee of 1500 gives totalFee 15.0. Without a period or
                            // rule the local fee stays.
                            if (charge2.Times != null && !charge2.Times.isEmpty()
                                    && charge2.Times.get(0).Rules != null && !charge2.Times.get(0).Rules.isEmpty()) {
                                dymOrder.totalFee = charge2.Times.get(0).Rules.get(0).Start.Fee / 100.00;
                            }
                            // The row is saved and the order shown even when no start fee was
                            // read; the order shown is the one passed in, not a refetch.
                            AppDataBase.getInstance().dymOrderDao().updateOrder(dymOrder);
                            view.showOrder(djOrder);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // A failed request only shows a toast through the application context, and
                        // the cache stays as it was.
                        ToastUtil.showMessage(XApp.getInstance().getApplicationContext(), "收费标准获取失败,请退到工作台后重新进入跑单界面获取");
                    }
                }));
    }

    /**
     * Copies top-level reply fields onto the nested order and returns the same object, so callers
     * can use either. passengerInfo must be non-null. orderFee and premium_rule are optional, and
     * their fields are copied only when present, leaving the order's own values otherwise.
     */
    @Override
    public DJOrderResult orderResult2DJOrder(DJOrderResult orderResult) {
        orderResult.order.is_distance_deviation = orderResult.is_distance_deviation;
        orderResult.order.is_modify_destination = orderResult.is_modify_destination;
        orderResult.order.addresses = orderResult.address;
        orderResult.order.coupon = orderResult.coupon;
        orderResult.order.passengerType = orderResult.passengerInfo.passengerType;
        orderResult.order.consumerGrade = orderResult.passengerInfo.consumerGrade;
        orderResult.order.orderPhoto = orderResult.order_photos;
        orderResult.order.overOrder = orderResult.passengerInfo.overOrder;
        if (orderResult.orderFee != null) {
            orderResult.order.multiplePay = orderResult.orderFee.multiplePay;
        }
        orderResult.order.is_first_goto_destination = orderResult.is_first_goto_destination;
        if (orderResult.premium_rule != null) {
            orderResult.order.mode = orderResult.premium_rule.mode;
            orderResult.order.amount = orderResult.premium_rule.amount;
            orderResult.order.max_amount = orderResult.premium_rule.max_amount;
        }

        if (orderResult.orderFee != null) {
            orderResult.order.orderFee = orderResult.orderFee;
            orderResult.order.payType = orderResult.orderFee.payType;
        }
        return orderResult;
    }

    /**
     * Registers a new phone for the order's privacy number, then polls every five seconds until
     * the number is ready. Every outcome, failures included, reaches the subscriber as an item
     * rather than an error.
     */
    @Override
    public void replacePrivacyPhone(Long orderId, String phone) {
        Observable.create(subscriber -> {
            try {
                // The call runs synchronously with execute() on the io thread that subscribeOn
                // picked.
                EmResult emResult = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                        .newReplacePrivacyPhone(orderId, 1, phone, EmUtil.getAppKey())
                        .execute()
                        .body();
                if (1 == emResult.getCode()) {
                    // interval(0, 5 s) emits 0 at once and then every five seconds. Ticks 0 to 5
                    // each query the number, so there are at most six queries. Tick 6, about 30
                    // seconds in, gives up with a timeout message.
                    intervalSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                            .subscribe(new MySubscriber<>(context, false, false, "查询结果中", new NoErrSubscriberListener<Long>() {
                                @Override
                                public void onNext(Long l) {
                                    System.out.println(l);
                                    if (6 == l) {
                                        if (intervalSubscription != null) {
                                            intervalSubscription.unsubscribe();
                                        }
                                        subscriber.onNext(new RuntimeException("获取号码超时"));
                                        subscriber.onCompleted();
                                    } else {
                                        try {
                                            MyPhone myPhone = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                                                    .queryAsyncPrivacyPhone(EmUtil.getAppKey(), orderId, 1)
                                                    .execute()
                                                    .body();
                                            // Only a reply code of 1 ends polling with the number.
                                            // Any other code waits for the next tick.
                                            if (1 == myPhone.getCode()) {
                                                if (intervalSubscription != null) {
                                                    intervalSubscription.unsubscribe();
                                                }
                                                subscriber.onNext(myPhone);
                                                subscriber.onCompleted();

                                            }
                                        } catch (IOException e) {
                                            //解除阻塞
                                            if (intervalSubscription != null) {
                                                intervalSubscription.unsubscribe();
                                            }
                                            subscriber.onNext(new RuntimeException("获取隐私号失败"));
                                            subscriber.onCompleted();
                                        }
                                    }
                                }
                            }));
                } else {
                    //解除阻塞
                    if (intervalSubscription != null) {
                        intervalSubscription.unsubscribe();
                    }
                    // Code 110103 gets a fixed message saying the phone number is already in use.
                    // Other codes pass the server's own message.
                    if (110103 == emResult.getCode()) {
                        subscriber.onNext(new RuntimeException("手机号已被使用，请核对本机号码"));
                    } else {
                        subscriber.onNext(new RuntimeException(emResult.getMessage()));
                    }
                    subscriber.onCompleted();
                }
            } catch (IOException e) {
                //解除阻塞
                if (intervalSubscription != null) {
                    intervalSubscription.unsubscribe();
                }
                subscriber.onNext(new RuntimeException("修改隐私号失败"));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, true, false, "查询结果中", o -> {
                    // A MyPhone is dialled through the view and then saved as the privacy number.
                    // A RuntimeException item shows its message as a toast.
                    if (o instanceof MyPhone) {
                        view.callPrivacyPhone(((MyPhone) o).privacy_phone);
                        EmUtil.putPrivacyNumber(((MyPhone) o).privacy_phone);
                    } else if (o instanceof RuntimeException) {
                        ToastUtil.showMessage(context, ((RuntimeException) o).getMessage());
                    }
                }));

    }

    /**
     * Fetches the local number, copies its phone, privacy phone and called values into a local
     * MyPhone, then chains a refetch of the order.
     */
    @Override
    public void localNumber(Long orderId) {
        MyPhone mMyPhone = new MyPhone();
        model.localNumber(orderId).flatMap(new Func1<MyPhone, Observable<DJOrderResult>>() {
            @Override
            public Observable<DJOrderResult> call(MyPhone myPhone) {
                mMyPhone.phone = myPhone.phone;
                mMyPhone.privacy_phone = myPhone.privacy_phone;
                mMyPhone.called = myPhone.called;
                return model.findOne(orderId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, true, false, datas -> {

                }));
    }

    /**
     * Passes the model's privacy-phone reply straight to the view.
     */
    @Override
    public void privacyPhone(Long orderId) {
        view.getManager().add(
                model.privacyPhone(orderId)
                        .subscribe(new MySubscriber<>(context, true, false, s -> {
                            view.showPrivacyPhone(s);

                        }))
        );
    }

    /**
     * Switches the order's call channel, then polls for the privacy number exactly as
     * replacePrivacyPhone does, sharing intervalSubscription with it.
     */
    @Override
    public void changeChannel(Long orderId) {
        Observable.create(subscriber -> {
            try {
                EmResult emResult = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                        .newChangelChannel(EmUtil.getAppKey(), orderId)
                        .execute()
                        .body();
                // A reply code of 1 starts the same poll from tick 0 to tick 6: at most six
                // queries, then a timeout at tick 6. This inner subscriber passes no loading
                // message.
                if (1 == emResult.getCode()) {
                    intervalSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                            .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<Long>() {
                                @Override
                                public void onNext(Long l) {
                                    System.out.println(l);
                                    if (6 == l) {
                                        if (intervalSubscription != null) {
                                            intervalSubscription.unsubscribe();
                                        }
                                        subscriber.onNext(new RuntimeException("获取号码超时"));
                                        subscriber.onCompleted();
                                    } else {
                                        try {
                                            MyPhone myPhone = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                                                    .queryAsyncPrivacyPhone(EmUtil.getAppKey(), orderId, 1)
                                                    .execute()
                                                    .body();
                                            if (1 == myPhone.getCode()) {
                                                if (intervalSubscription != null) {
                                                    intervalSubscription.unsubscribe();
                                                }
                                                subscriber.onNext(myPhone);
                                                subscriber.onCompleted();

                                            }
                                        } catch (IOException e) {
                                            //解除阻塞
                                            if (intervalSubscription != null) {
                                                intervalSubscription.unsubscribe();
                                            }
                                            subscriber.onNext(new RuntimeException("获取隐私号失败"));
                                            subscriber.onCompleted();
                                        }
                                    }
                                }
                            }));
                } else {
                    //解除阻塞
                    if (intervalSubscription != null) {
                        intervalSubscription.unsubscribe();
                    }
                    // Code 110102 gets a fixed message saying a call already exists, so the
                    // channel cannot be switched. Other codes pass the server's message.
                    if (110102 == emResult.getCode()) {
                        subscriber.onNext(new RuntimeException("已存在通话,无法切换"));
                    } else {
                        subscriber.onNext(new RuntimeException(emResult.getMessage()));
                    }
                    subscriber.onCompleted();
                }
            } catch (IOException e) {
                //解除阻塞
                if (intervalSubscription != null) {
                    intervalSubscription.unsubscribe();
                }
                subscriber.onNext(new RuntimeException("修改隐私号失败"));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, true, false, "查询结果中", o -> {
                    if (o instanceof MyPhone) {
                        view.callPrivacyPhone(((MyPhone) o).privacy_phone);
                        EmUtil.putPrivacyNumber(((MyPhone) o).privacy_phone);
                    } else if (o instanceof RuntimeException) {
                        ToastUtil.showMessage(context, ((RuntimeException) o).getMessage());
                    }
                }));
    }

    @Override
    public void stopNavi() {
    }

    /**
     * Reverse-geocodes the last location and gives it to the view, with the address trimmed as in
     * arriveStart and the province and city added. On failure the view first gets null and then a
     * calculation failure.
     */
    @Override
    public void regeocodeQuery() {   //根据经纬度查找地址
        view.getManager().add(
                Observable.create(subscriber -> {
                    EmLoc emLoc = EmUtil.getLastLoc();
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(emLoc.latitude,
                            emLoc.longitude), 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    try {
                        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int code) {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                                if (code != AMapException.CODE_AMAP_SUCCESS) {
                                    ToastUtil.showMessage(context, "获取地址失败" + code);
                                    view.regeocodeQuery(null);
                                    view.showCalculateFailed();
                                    subscriber.onError(new RuntimeException("获取地址失败"));
                                    return;
                                }
                                RegeocodeAddress addr = result.getRegeocodeAddress();
                                emLoc.address = addr.getFormatAddress()
                                        .replace(addr.getProvince(), "")
                                        .replace(addr.getCity(), "")
                                        .replace(addr.getDistrict(), "");
                                // The province and city are kept in their own fields because they
                                // were stripped from the address above.
                                emLoc.province = addr.getProvince();
                                emLoc.city = addr.getCity();
                                subscriber.onNext(emLoc);
                                subscriber.onCompleted();
                            }
                        });
                        geocoderSearch.getFromLocationAsyn(query);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(context, true, false, o -> {
                            if (o instanceof EmLoc) {
                                EmLoc emLoc = (EmLoc) o;
                                view.regeocodeQuery(emLoc);
                            }
                        }))
        );
    }

    /**
     * Stores change and address for showDriveRoute, then asks the shared navigation instance to
     * plan one start-to-end drive with strategy 10 and no waypoints.
     */
    @Override
    public void calculateDriveRoute(NaviLatLng start, NaviLatLng end, boolean change, double endLatitude, double endLongitude, String endAdd) {
        this.change = change;
        this.address = endAdd;
        List<NaviLatLng> startList = new ArrayList<>();
        startList.add(start);
        List<NaviLatLng> endList = new ArrayList<>();
        endList.add(end);
        CommonApp.getAmapNavi(context).calculateDriveRoute(startList, endList, null, 10);
    }

    @Override
    public void calculateRideRoute(NaviLatLng start, NaviLatLng end) {

    }

    /**
     * When the last calculateDriveRoute set change, the path's end point, total time and length go
     * to the server as the new destination. The Tencent status is then read and the order
     * refetched. Otherwise the path is only drawn.
     */
    @Override
    public void showDriveRoute(AMapNaviPath naviPath) {

        if (change) {   //修改终点
            EmUtil.setDistance100(true);
            view.getManager().add(
                    model.changeEnd(view.getOrder().orderId, naviPath.getEndPoint().getLatitude(), naviPath.getEndPoint().getLongitude()
                            , address, naviPath.getAllTime(), naviPath.getAllLength())
                            .flatMap(new Func1<DJOrderResult, Observable<TencentOrderStatus>>() {
                                @Override
                                public Observable<TencentOrderStatus> call(DJOrderResult djOrderResult) {
                                    return model.tencentDepartStatus(view.getOrder().orderId);
                                }
                            }).flatMap(new Func1<TencentOrderStatus, Observable<DJOrderResult>>() {
                        @Override
                        public Observable<DJOrderResult> call(TencentOrderStatus tencentOrderStatus) {
                            // A "confirm_price" status shows a success toast. Every status goes on
                            // to the refetch.
                            if ("confirm_price".equals(tencentOrderStatus.status)) {
                                ToastUtil.showMessage(context, context.getString(R.string.change_end_succ));
                            }
                            return model.findOne(view.getOrder().orderId);
                        }
                    }).subscribe(new MySubscriber<>(context, true, false, new HaveErrSubscriberListener<DJOrderResult>() {
                        @Override
                        public void onNext(DJOrderResult data) {
                            DJOrderResult djOrderResult = orderResult2DJOrder(data);
                            updateDymOrder(djOrderResult.order);
                            view.showOrder(djOrderResult.order);
                        }

                        @Override
                        public void onError(int err) {

                        }
                    }))
            );
        } else {
            view.showDrivePath(naviPath);
        }
    }

    /**
     * Opens NewNaviActivity in drive mode with the end point, the view order's current status and
     * the order id.
     */
    @Override
    public void navi(LatLng latLng, String endAdd, Long orderId) {
        context.startActivity(new Intent(context, NewNaviActivity.class)
                .putExtra(NewNaviActivity.ENDLATLNG, new NaviLatLng(latLng.latitude, latLng.longitude))
                .putExtra(NewNaviActivity.ORDER_STATUS, view.getOrder().orderStatus)
                .putExtra(NewNaviActivity.ORDER_ID, orderId.longValue())
                .putExtra(NewNaviActivity.NAVI_MODE, NewNaviActivity.DRIVE_TYPE));
    }

    /**
     * Plans a drive route on the io scheduler, turns the chosen path into JSON and uploads it with
     * gpsRoute. A failed search emits null, and nothing is uploaded.
     */
    @Override
    public void pathPlanning(Context context, long orderId, LatLonPoint origin, LatLonPoint destination) {

        if (routeSubscription != null) {
            // Cancels any earlier search so that only the newest request can upload a route.
            routeSubscription.unsubscribe();
        }

        routeSubscription = Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                RouteSearch search = new RouteSearch(context);
                search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                    @Override
                    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                    }

                    @Override
                    public void onDriveRouteSearched(DriveRouteResult result, int code) {
                        if (code == AMapException.CODE_AMAP_SUCCESS) {
                            List<DrivePath> paths = result.getPaths();
                            // An empty or missing path list returns without emitting, so nothing
                            // is uploaded.
                            if (paths == null || paths.size() == 0) {
                                return;
                            }
                            // Picks the shortest path, breaking ties first by shorter duration and
                            // then by fewer steps. For example, paths of 5000 m and 600 s, 5000 m
                            // and 540 s, and 5200 m and 500 s choose the second. A full tie keeps
                            // the earlier path.
                            DrivePath path = paths.get(0);
                            for (int i = 1; i < paths.size(); i++) {
                                if (paths.get(i).getDistance() < path.getDistance()) {
                                    path = paths.get(i);
                                } else if (paths.get(i).getDistance() == path.getDistance()) {
                                    //如果distance相等
                                    if (paths.get(i).getDuration() < path.getDuration()) {
                                        //取耗时短的
                                        path = paths.get(i);
                                    } else if (paths.get(i).getDuration() == path.getDuration()) {
                                        if (paths.get(i).getSteps().size() < path.getSteps().size()) {
                                            //取步骤少的
                                            path = paths.get(i);
                                        }
                                    }
                                }
                            }

                            Route route = new Route();
                            route.steps = new ArrayList<>();
                            // Distance and duration are cut to int, dropping any fraction.
                            route.distance = (int) path.getDistance();
                            route.duration = (int) path.getDuration();

                            StringBuilder sb = new StringBuilder();

                            // Each step's polyline is written as "lng,lat;" pairs, longitude
                            // first, and the builder is emptied for each step. For example, points
                            // at latitude 30.1 and longitude 120.2, then 30.3 and 120.4, give
                            // "120.2,30.1;120.4,30.3;". A step's distance, duration and polyline
                            // are set only inside the point loop.
                            for (int i = 0; i < path.getSteps().size(); i++) {
                                sb.delete(0, sb.length());

                                List<LatLonPoint> points = path.getSteps().get(i).getPolyline();
                                Route.Step step = new Route.Step();
                                for (int j = 0; j < points.size(); j++) {
                                    step.distance = (int) path.getSteps().get(i).getDistance();
                                    step.duration = (int) path.getSteps().get(i).getDuration();
                                    sb.append(points.get(j).getLongitude());
                                    sb.append(",");
                                    sb.append(points.get(j).getLatitude());
                                    sb.append(";");
                                    step.polyline = sb.toString();
                                }
                                route.steps.add(step);
                            }

                            String resultStr = new Gson().toJson(route);
                            subscriber.onNext(resultStr);
                        } else {
                            subscriber.onNext(null);
                        }
                    }

                    @Override
                    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                    }

                    @Override
                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                    }
                });
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(origin, destination);
                // Strategy 10, with null for waypoints and avoid areas and an empty avoid-road
                // string.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
                search.calculateDriveRouteAsyn(query);
            } catch (AMapException e) {
                // A construction failure is only printed, and nothing is emitted.
                e.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(resultStr -> {
                    // This handler runs on the io scheduler, so gpsRoute is started off the main
                    // thread.
                    if (resultStr != null) {
                        gpsRoute(orderId, resultStr, EmUtil.getAppKey());
                    }
                });
    }

    /**
     * Uploads the route JSON for the order with the app key. The onNext handler is empty.
     */
    @Override
    public void gpsRoute(long orderId, String route, String appKey) {
        ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .gpsRoute(orderId, route, appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult emResult) {

                    }
                }));
    }
}
