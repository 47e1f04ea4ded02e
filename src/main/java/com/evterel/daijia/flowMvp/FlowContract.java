/*
 * Defines the three roles of the driver-side order flow, so that screens, presenter and model
 * depend only on these interfaces. A screen implements View, calls the Presenter's void actions
 * with an order id, and gets results back through View callbacks. The Presenter gets its data from
 * the Model, whose methods return RxJava 1 Observables rather than values. The View also hands the
 * Presenter its current order and its RxManager. Map and routing types come from the AMap SDK.
 */
package com.evterel.daijia.flowMvp;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.entity.TencentOrderStatus;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.result.EmResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.result.PayNewResult;

import java.util.List;

import rx.Observable;

/**
 * The order flow: the screens (View), FlowPresenter and FlowModel. A screen acts on the View
 * callbacks it overrides; the rest do nothing there.
 */
public interface FlowContract {

    /**
     * Only showOrder, getOrder and getManager must be implemented. Every other callback has an
     * empty default body, so a screen that does not override one simply ignores that event. Adding
     * a new default callback therefore breaks no existing screen.
     */
    interface View {
        default void needConfirm(int type) {
        }

        default void showDrivePath(AMapNaviPath path) {
        }

        default void showRidePath(AMapNaviPath path) {
        }

        default void showPath(DriveRouteResult result) {
        }

        /**
         * This overload takes an int array plus a navigation path. The other showPath takes a
         * search-service DriveRouteResult instead, so a screen that handles both route sources
         * must override both.
         */
        default void showPath(int[] timeAndMil, AMapNaviPath path) {
        }

        /**
         * A null order: the order is gone (fetch failed, or another driver's).
         */
        void showOrder(DJOrder order);

        default void paySuc() {
        }

        default void showMyPhone(String phone, boolean flag) {
        }

        default void showPrivacyPhone(MyPhone phone) {
        }

        default void showConsumer(List<OrderPay.Pays> pays, String desc) {
        }

        default void showUpPaytype(List<OrderPay.Pays> pays) {
        }

        /**
         * Lets the Presenter read the screen's current order without being passed it on each call.
         */
        DJOrder getOrder();

        /**
         * Every screen must supply an RxManager. This is the only reactive type the View exposes
         * to the Presenter.
         */
        RxManager getManager();

        default void reGetPay() {
        }

        default void payWeifutong(String swiftQrCode) {
        }

        default void needPhoto() {
        }

        default void initBridge() {
        }

        default void needUpPhoto(DJOrder order) {
        }

        default void upExceptionSucc(int code) {
        }

        default void showFeeChanged(DymOrder dymOrder) {
        }

        default void showTip(String tip) {
        }

        default void showWriteOffError() {
        }

        default void showWriteOffOk() {
        }

        default void arriveStartFailed() {
        }

        default void cancelSuc() {
        }

        default void showToPlace(String msg) {
        }

        default void showToEndFragment() {
        }

        default void goPhoto() {
        }

        default void showBottomFragment(DJOrder order) {
        }

        default void showMapBounds() {
        }

        default void showStopFailed() {
        }

        default void refuseSuc() {
        }

        default void goNavi(Intent intent) {
        }

        default void doNavi(int orderStatus) {
        }

        default void initPop() {
        }

        default void showCalculateFailed() {
        }

        default void regeocodeQuery(EmLoc emLoc) {
        }

        default void initToolbar() {
        }

        default void initMap() {
        }

        default void showLeftTime(String s) {
        }

        default void showLeft(String s) {
        }

        default void callPrivacyPhone(String phone) {
        }

        default void showTopView() {
        }

        default void canTencentStart(boolean canStart) {
        }

        /**
         * The amount is a double, so any rounding for display is left to the screen.
         */
        default void showPayType(double money, List<OrderPay.Pays> pays, String orderType) {
        }
    }

    /**
     * Most actions take a boxed Long id, which may be null. The ones that take a LoadingButton
     * receive a widget from the screen along with the id.
     */
    interface Presenter {
        void acceptOrder(Long orderId, LoadingButton loadingButton);

        void doTencentAccept(Long orderId, LoadingButton loadingButton);

        void refuseOrder(Long orderId, String msg);

        void toStart(Long orderId, LoadingButton loadingButton);

        void toStartWithSure(Long orderId);

        void arriveStart(Long orderId);

        void startWait(Long orderId, LoadingButton loadingButton, boolean isAwait);

        /**
         * Same as the overload above, but without a LoadingButton.
         */
        void startWait(Long orderId, boolean isAwait);

        void startDrive(Long orderId, LoadingButton loadingButton, String photo, boolean isAwait);

        /**
         * Takes both the DJOrder and the DymOrder, plus code and password strings. The Model's
         * arriveDes takes the same four values, but without the button.
         */
        void arriveDes(LoadingButton loadingButton, DymOrder dymOrder, DJOrder djOrder, String code, String password);

        /**
         * The Model's stopTable needs location, time, fee and accuracy values that are not passed
         * here. The Presenter must gather them from the two orders or from elsewhere before
         * calling it.
         */
        void stopTable(DJOrder djOrder, DymOrder dymOrder, String code);

        void findOne(Long orderId);

        void findOneOrderPhoto(Long orderId);

        void needUpPhoto(long orderId);

        /**
         * Overload of findOne with an explicit showLoading flag. The one-argument form leaves that
         * choice to the implementation.
         */
        void findOne(Long orderId, boolean showLoading);

        void changeEnd(Long orderId, Double lat, Double lng, String end);

        void cancelOrder(Long orderId, String msg);

        void updateDymOrder(DJOrder djOrder);

        void tencentStart(String driverDestination, Long orderId);

        /**
         * Has one more parameter than Model.payOrderNew, the leading isFromOrder flag. The
         * remaining parameters match the Model's in order.
         */
        void payOrderNew(boolean isFromOrder, long orderId, String paytype, double paymentFee, double extraFee,
                         String vehicle, String odometer, String forward, String behind, String left,
                         String right, String remark);

        void upException(long orderId, String locType, double lng, double lat, String address, String desc);

        void getConsumerInfo(Long orderId);

        void getUpPaytype(Long orderId);

        /**
         * Takes and returns a DJOrderResult, the same type the Model's order calls emit.
         */
        DJOrderResult orderResult2DJOrder(DJOrderResult orderResult);

        void replacePrivacyPhone(Long orderId, String phone);

        void localNumber(Long orderId);

        void privacyPhone(Long orderId);

        void changeChannel(Long orderId);

        void stopNavi();

        void regeocodeQuery();

        /**
         * Besides the start and end points, takes a change flag and the end as separate
         * coordinates plus an address. This matches the data that Model.changeEnd needs.
         */
        void calculateDriveRoute(NaviLatLng start, NaviLatLng end, boolean change, double endLatitude, double endLongitude, String endAdd);

        void calculateRideRoute(NaviLatLng start, NaviLatLng end);

        void showDriveRoute(AMapNaviPath naviPath);

        void navi(LatLng latLng, String endAdd, Long orderId);

        void pathPlanning(Context context, long orderId, LatLonPoint origin, LatLonPoint destination);

        void gpsRoute(long orderId, String route, String appKey);
    }

    /**
     * Every method returns an Observable, so the caller decides when and on which scheduler the
     * work runs. Some ids are Long and others primitive long. Passing a null Long into a long
     * parameter throws a NullPointerException during unboxing.
     */
    interface Model {
        Observable<DJOrderResult> doAccept(Long orderId);

        Observable<DJOrderResult> doTencentAccept(Long orderId);

        Observable<DJOrderResult> findOne(Long orderId);

        Observable<DJOrderResult> refuseOrder(Long orderId, String msg);

        Observable<DJOrderResult> toStart(Long orderId);

        Observable<DJOrderResult> toStartWithSure(Long orderId);

        Observable<DJOrderResult> arriveStart(Long orderId, EmLoc emLoc);

        Observable<DJOrderResult> startWait(Long orderId);

        Observable<TencentOrderStatus> tencentDepartStatus(Long orderId);

        Observable<DJOrderResult> startDrive(Long orderId, String photo, boolean isAwait);

        Observable<DJOrderResult> arriveDes(DJOrder djOrder, DymOrder dymOrder, String code, String password);

        /**
         * Uses only primitive and string parameters, no order objects. Its locationType is an int,
         * while upException passes locType as a String.
         */
        Observable<DJOrderResult> stopTable(long orderId, String appKey, double lng, double lat, int locationType,
                                            long locTimeSec, double addedFee, long addedKm, float accuracy,
                                            String address, String code);

        /**
         * Also takes allTime and allLength ints that Presenter.changeEnd does not receive. They
         * must come from a separately computed route.
         */
        Observable<DJOrderResult> changeEnd(long orderId, double lat, double lng, String address, int allTime, int allLength);

        Observable<DJOrderResult> cancelOrder(Long orderId, String msg);

        Observable<PayNewResult> payOrderNew(long orderId, String paytype, double paymentFee, double extraFee, String vehicle,
                                             String odometer, String forward, String behind, String left,
                                             String right, String remark);

        Observable<EmResult> upException(long orderId, String locType, double lng, double lat, String address, String desc);

        /**
         * The int type selects the request variant. Presenter.getConsumerInfo and getUpPaytype
         * both call this same method.
         */
        Observable<OrderPay> getOrderPay(Long orderId, int type);

        Observable<MyPhone> localNumber(Long orderId);

        /**
         * Has the same signature as localNumber. Both emit a MyPhone, which the View receives
         * through showPrivacyPhone or showMyPhone.
         */
        Observable<MyPhone> privacyPhone(Long orderId);
    }
}
