/*
 * Declares the Retrofit endpoints the driver app calls for designated-driving orders. Each method
 * returns an RxJava 1 Observable whose request is sent only when it is subscribed. GET methods
 * carry their arguments as query parameters; POST and PUT methods carry them as form fields, which
 * is why each of those is also marked @FormUrlEncoded. Every method sends app_key, and most take
 * the order id, so one order id threads through lookup, the step calls from accept to pay, and
 * reporting. Most step calls from accept to stop answer with DJOrderResult.
 */
package com.evterel.daijia;

import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderNumber;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.entity.TencentOrderStatus;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.result.EmResult;
import com.evterel.daijia.result.ArticleResult;
import com.evterel.daijia.result.BudgetResult;
import com.evterel.daijia.result.ChargeResult;
import com.evterel.daijia.result.ConsumerResult;
import com.evterel.daijia.result.CostResult;
import com.evterel.daijia.result.PassengerResult;
import com.evterel.daijia.result.PayNewResult;
import com.evterel.daijia.result.SameOrderResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations; FlowActivity obtains one through
 * ApiManager.createApi with Config.HOST as base, and the paths have no leading slash, so each
 * resolves relative to that host.
 */
public interface DJApiService {

    /**
     * Fetches an order by id; findOne below reads the same DJOrderResult type from the order/find
     * path.
     */
    @GET("driver/api/v1/daijia/order")
    Observable<DJOrderResult> indexOrders(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * Reads the customer record of the order as a ConsumerResult.
     */
    @GET("driver/api/v1/daijia/order/consumer")
    Observable<ConsumerResult> getConsumer(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * Looks up an article by alias; companyId is boxed, so a null company leaves company_id off
     * the query, since Retrofit drops null query values.
     */
    @GET("driver/api/v1/article")
    Observable<ArticleResult> getArticle(@Query("app_key") String appKey, @Query("alias") String alias, @Query("company_id") Long companyId);

    /**
     * 查询乘客; type "valet" 代客下单, "supplement" 补单
     */
    @GET("driver/api/v1/daijia/passenger")
    Observable<PassengerResult> queryPassenger(@Query("city_id") Long cityId, @Query("account") String account,
                                               @Query("phone") String phone, @Query("app_key") String appKey,
                                               @Query("type") String type);

    /**
     * 乘客的订单数
     */
    @GET("driver/api/v1/daijia/passenger/order_number")
    Observable<OrderNumber> queryOrderNumber(@Query("app_key") String appKey, @Query("passenger_id") Long passengerId);

    /**
     * Asks for a price estimate. Every argument is boxed, so any left null is dropped from the
     * query. The destination goes both as end_lat/end_lng numbers and as the end_location text,
     * while the start goes only as start_location text.
     */
    @GET("driver/api/v1/daijia/budget")
    Observable<BudgetResult> getBudgetPrice(@Query("city_id") Long cityId, @Query("business_id") Long businessId,
                                            @Query("model") Double model, @Query("un") Integer un,
                                            @Query("passenger_id") Long passengerId, @Query("start_location") String startLocation,
                                            @Query("coupon_id") Long couponId, @Query("app_key") String appKey,
                                            @Query("end_lat") Double endLat, @Query("end_lng") Double endLng,
                                            @Query("end_location") String endLocation);

    /**
     * 车辆照片; a slot left null is not sent
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/photos")
    Observable<EmResult> upLoadCarInfo(@Field("dep_vehicle") String vehicle, @Field("dep_odmometer") String odometer,
                                       @Field("dep_vehicle_forward") String forward, @Field("dep_vehicle_behind") String behind,
                                       @Field("dep_vehicle_left") String left, @Field("dep_vehicle_right") String right,
                                       @Field("order_id") long orderId, @Field("app_key") String appKey);

    /**
     * Reads the running order's cost; getRunningOrderCharge below takes the same two parameters on
     * the charge path and answers with its own ChargeResult type.
     */
    @GET("driver/api/v1/daijia/order/cost")
    Observable<CostResult> getRunningOrderCost(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * 导航使用记录
     */
    @FormUrlEncoded
    @POST("driver/api/v1/daijia/order/navi_data")
    Observable<EmResult> orderNaviData(@Field("order_id") long orderId, @Field("app_key") String appKey, @Field("type") int type,
                                       @Field("version") String versionName, @Field("exit_navi") int exitNavi,
                                       @Field("overview") int overview, @Field("play") int play, @Field("mute") int mute,
                                       @Field("route") int route);

    @GET("driver/api/v1/daijia/order/charge")
    Observable<ChargeResult> getRunningOrderCharge(@Query("order_id") long orderId, @Query("app_key") String appKey);

    @FormUrlEncoded
    @POST("driver/api/v1/daijia/order/gps_route")
    Observable<EmResult> gpsRoute(@Field("order_id") long orderId, @Field("route") String route, @Field("app_key") String appKey);

    // ---- the order flow (FlowModel): each step of the driver's order ----

    @GET("driver/api/v1/daijia/order/find")
    Observable<DJOrderResult> findOne(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * 接单; tencent 1 for an order of channel 1003
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/accept")
    Observable<DJOrderResult> acceptOrder(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                          @Field("tencent") int tencent, @Field("app_key") String appKey);

    /**
     * Declines the offer; remark carries the reason text and employ_id identifies the driver.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/refuse")
    Observable<DJOrderResult> refuseOrder(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                          @Field("remark") String remark, @Field("app_key") String appKey);

    /**
     * 去出发点; sure 1 once the driver confirmed (120600)
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/to_start")
    Observable<DJOrderResult> toStart(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                      @Field("sure") int sure, @Field("app_key") String appKey);

    /**
     * Reports arrival at the start with the driver's fix and address; lat and lng are primitive
     * doubles, so they are always sent, unlike the boxed or String fields elsewhere.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/arrive_start")
    Observable<DJOrderResult> arriveStart(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                          @Field("lat") double lat, @Field("lng") double lng,
                                          @Field("address") String address, @Field("app_key") String appKey);

    /**
     * Starts the wait; it needs only the order and the driver.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/wait")
    Observable<DJOrderResult> startWait(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                        @Field("app_key") String appKey);

    /**
     * Reads the order's status on the channel as TencentOrderStatus, a read-only GET among the PUT
     * step calls.
     */
    @GET("driver/api/v1/daijia/order/tencent_status")
    Observable<TencentOrderStatus> tencentDepartStatus(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * Starts the drive. A null photo is omitted by Retrofit; is_await is a primitive boolean and
     * goes as the text true or false.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/drive")
    Observable<DJOrderResult> startDrive(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                         @Field("photo") String photo, @Field("is_await") boolean isAwait,
                                         @Field("app_key") String appKey);

    /**
     * 结束行程 at the given fix; code is the write-off code
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/stop")
    Observable<DJOrderResult> stopTable(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                        @Field("lng") double lng, @Field("lat") double lat,
                                        @Field("location_type") int locationType, @Field("loc_time") long locTime,
                                        @Field("added_fee") double addedFee, @Field("added_km") long addedKm,
                                        @Field("accuracy") float accuracy, @Field("address") String address,
                                        @Field("code") String code, @Field("app_key") String appKey);

    /**
     * Moves the destination, with all_time and all_length sent as integers; unlike the other step
     * calls, no employ_id is sent.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/change_end")
    Observable<DJOrderResult> changeEnd(@Field("order_id") long orderId, @Field("lat") double lat, @Field("lng") double lng,
                                        @Field("address") String address, @Field("all_time") int allTime,
                                        @Field("all_length") int allLength, @Field("app_key") String appKey);

    /**
     * Cancels on the driver's side with a remark, in the same PUT form shape as refuseOrder.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/cancel")
    Observable<DJOrderResult> cancelOrder(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                          @Field("remark") String remark, @Field("app_key") String appKey);

    /**
     * 结算并支付: pay_type (or a JSON array of balance and a second type), the parking (payment) and
     * highway (extra) fees, the settlement photos and the remark
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/daijia/order/pay")
    Observable<PayNewResult> payOrder(@Field("order_id") long orderId, @Field("pay_type") String payType,
                                      @Field("payment_fee") double paymentFee, @Field("extra_fee") double extraFee,
                                      @Field("set_vehicle") String vehicle, @Field("set_odmometer") String odometer,
                                      @Field("set_vehicle_forward") String forward, @Field("set_vehicle_behind") String behind,
                                      @Field("set_vehicle_left") String left, @Field("set_vehicle_right") String right,
                                      @Field("remark") String remark, @Field("app_key") String appKey);

    /**
     * Files an exception report at a location. loc_type is a string here, while stopTable's
     * location_type is an int, so callers convert it, as FlowActivity does with String.valueOf
     * before handing it to its presenter.
     */
    @FormUrlEncoded
    @POST("driver/api/v1/daijia/order/exception")
    Observable<EmResult> upException(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                     @Field("loc_type") String locType, @Field("lng") double lng, @Field("lat") double lat,
                                     @Field("address") String address, @Field("desc") String desc,
                                     @Field("app_key") String appKey);

    /**
     * 支付方式; type 1 to settle, 20 for an exception report
     */
    @GET("driver/api/v1/daijia/order/pay_types")
    Observable<OrderPay> getOrderPay(@Query("order_id") long orderId, @Query("type") int type, @Query("app_key") String appKey);

    /**
     * The order's numbers: type 1 the driver's own, 2 the privacy number
     */
    @GET("driver/api/v1/privacy/phone")
    Observable<MyPhone> privacyPhone(@Query("app_key") String appKey, @Query("order_id") long orderId, @Query("type") int type);

    /**
     * 同单司机
     */
    @GET("driver/api/v1/daijia/order/same_order")
    Observable<SameOrderResult> sameOrder(@Query("order_id") long orderId, @Query("app_key") String appKey);
}
