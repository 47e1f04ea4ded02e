package com.evterel.daijia;

import com.evterel.common.entity.OrderNumber;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.result.EmResult;
import com.evterel.daijia.result.ArticleResult;
import com.evterel.daijia.result.BudgetResult;
import com.evterel.daijia.result.ChargeResult;
import com.evterel.daijia.result.ConsumerResult;
import com.evterel.daijia.result.CostResult;
import com.evterel.daijia.result.PassengerResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

public interface DJApiService {

    @GET("driver/api/v1/daijia/order")
    Observable<DJOrderResult> indexOrders(@Query("order_id") long orderId, @Query("app_key") String appKey);

    @GET("driver/api/v1/daijia/order/consumer")
    Observable<ConsumerResult> getConsumer(@Query("order_id") long orderId, @Query("app_key") String appKey);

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
    Observable<OrderNumber> queryPassenger(@Query("app_key") String appKey, @Query("passenger_id") Long passengerId);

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
}
