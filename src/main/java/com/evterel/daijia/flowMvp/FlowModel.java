/*
 * Wraps each order-flow request of DJApiService for the flow presenter: every method builds the
 * call with the driver's ids from EmUtil and passes it through on, which filters the answer, runs
 * the request on the io scheduler and delivers it on the main thread. Many calls add the employ
 * id, and every call sends an app key. arriveDes reads the last location and hands off to
 * stopTable, so both stop calls share one request. No state is kept between calls.
 */
package com.evterel.daijia.flowMvp;

import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.entity.TencentOrderStatus;
import com.evterel.component.Config;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.result.PayNewResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The order flow's requests: each answer with a code other than 1 ends its stream with that code,
 * and answers arrive on the main thread.
 */
public class FlowModel implements FlowContract.Model {

    /**
     * Asks ApiManager for the service against Config.HOST on every call; nothing is held in a
     * field here.
     */
    private static DJApiService api() {
        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class);
    }

    /**
     * Shared tail of every request: the filter sits before the scheduler hops, so it runs on the
     * io thread and only answers that pass are handed to the main thread.
     */
    private static <T extends EmResult> Observable<T> on(Observable<T> request) {
        return request.filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DJOrderResult> doAccept(Long orderId) {
        return on(api().acceptOrder(orderId, EmUtil.getEmployId(), 0, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> doTencentAccept(Long orderId) {
        // Same request as doAccept except for 1 in place of 0 as the third argument.
        return on(api().acceptOrder(orderId, EmUtil.getEmployId(), 1, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> findOne(Long orderId) {
        return on(api().findOne(orderId, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> refuseOrder(Long orderId, String msg) {
        return on(api().refuseOrder(orderId, EmUtil.getEmployId(), msg, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> toStart(Long orderId) {
        return on(api().toStart(orderId, EmUtil.getEmployId(), 0, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> toStartWithSure(Long orderId) {
        // Differs from toStart only in the flag 1 in place of 0.
        return on(api().toStart(orderId, EmUtil.getEmployId(), 1, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> arriveStart(Long orderId, EmLoc emLoc) {
        // Sends latitude before longitude, while stopTable and upException take longitude first;
        // emLoc's fields are read directly, so it has to be non-null.
        return on(api().arriveStart(orderId, EmUtil.getEmployId(), emLoc.latitude, emLoc.longitude, emLoc.address, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> startWait(Long orderId) {
        return on(api().startWait(orderId, EmUtil.getEmployId(), EmUtil.getAppKey()));
    }

    @Override
    public Observable<TencentOrderStatus> tencentDepartStatus(Long orderId) {
        return on(api().tencentDepartStatus(orderId, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> startDrive(Long orderId, String photo, boolean isAwait) {
        return on(api().startDrive(orderId, EmUtil.getEmployId(), photo, isAwait, EmUtil.getAppKey()));
    }

    /**
     * Ends the trip at the last fix, as stopTable does, without looking its address up.
     */
    @Override
    public Observable<DJOrderResult> arriveDes(DJOrder djOrder, DymOrder dymOrder, String code, String password) {
        EmLoc loc = EmUtil.getLastLoc();
        // locTime is divided by 1000 with integer division to fill locTimeSec, so 12345 becomes
        // 12; addedFee and addedKm come from the local dymOrder row, and the app key comes from
        // EmUtil.
        return stopTable(djOrder.orderId, EmUtil.getAppKey(), loc.longitude, loc.latitude, loc.locationType,
                loc.locTime / 1000, dymOrder.addedFee, dymOrder.addedKm, loc.accuracy, loc.address, code);
    }

    @Override
    public Observable<DJOrderResult> stopTable(long orderId, String appKey, double lng, double lat, int locationType,
                                               long locTimeSec, double addedFee, long addedKm, float accuracy,
                                               String address, String code) {
        // Uses the appKey argument rather than EmUtil's, and passes it last to the service
        // although it comes second here.
        return on(api().stopTable(orderId, EmUtil.getEmployId(), lng, lat, locationType, locTimeSec, addedFee, addedKm,
                accuracy, address, code, appKey));
    }

    @Override
    public Observable<DJOrderResult> changeEnd(long orderId, double lat, double lng, String address, int allTime, int allLength) {
        // Carries no employ id, only the order, the new end point, and allTime and allLength as
        // given.
        return on(api().changeEnd(orderId, lat, lng, address, allTime, allLength, EmUtil.getAppKey()));
    }

    @Override
    public Observable<DJOrderResult> cancelOrder(Long orderId, String msg) {
        return on(api().cancelOrder(orderId, EmUtil.getEmployId(), msg, EmUtil.getAppKey()));
    }

    /**
     * The settlement screen passes, in these places, the parking fee, the highway fee, the six
     * settlement photos and the remark.
     */
    @Override
    public Observable<PayNewResult> payOrderNew(long orderId, String paytype, double paymentFee, double extraFee, String vehicle,
                                                String odometer, String forward, String behind, String left,
                                                String right, String remark) {
        // Passes every argument through in its own order and adds only the app key at the end.
        return on(api().payOrder(orderId, paytype, paymentFee, extraFee, vehicle, odometer, forward, behind, left,
                right, remark, EmUtil.getAppKey()));
    }

    @Override
    public Observable<EmResult> upException(long orderId, String locType, double lng, double lat, String address, String desc) {
        return on(api().upException(orderId, EmUtil.getEmployId(), locType, lng, lat, address, desc, EmUtil.getAppKey()));
    }

    @Override
    public Observable<OrderPay> getOrderPay(Long orderId, int type) {
        return on(api().getOrderPay(orderId, type, EmUtil.getAppKey()));
    }

    @Override
    public Observable<MyPhone> localNumber(Long orderId) {
        // localNumber and privacyPhone call the same service method and differ only in the last
        // argument, 1 here and 2 below.
        return on(api().privacyPhone(EmUtil.getAppKey(), orderId, 1));
    }

    @Override
    public Observable<MyPhone> privacyPhone(Long orderId) {
        return on(api().privacyPhone(EmUtil.getAppKey(), orderId, 2));
    }
}
