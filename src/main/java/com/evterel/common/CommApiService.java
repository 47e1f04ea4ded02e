/*
 * Declares the driver app's HTTP endpoints for Retrofit. Each method names a path under
 * driver/api/v1, except uploadPic, which takes its whole URL, and its annotations name the form
 * fields or query parameters that are sent. All but three methods return an RxJava 1 Observable,
 * which the caller filters, schedules and subscribes to, as the activities below do with
 * HttpResultFunc and MySubscriber. The three privacy-phone methods return a Call instead, which
 * the caller must execute or enqueue. Every method but uploadPic sends app_key, but its place in
 * the argument list changes from method to method, so callers must follow each signature.
 */
package com.evterel.common;

import com.evterel.common.entity.ActInfo;
import com.evterel.common.entity.Advertise;
import com.evterel.common.entity.CancelOrderDetail;
import com.evterel.common.entity.CancelOrders;
import com.evterel.common.entity.DriverRanking;
import com.evterel.common.entity.GpsPoints;
import com.evterel.common.entity.ListenStopOrder;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderDetails;
import com.evterel.common.entity.Pic;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.common.entity.QueryValetOrders;
import com.evterel.common.entity.WechatShareInfo;
import com.evterel.common.result.AccidentDetail;
import com.evterel.common.result.BookOrder;
import com.evterel.common.result.DJTypeResult;
import com.evterel.common.result.LoginResult;
import com.evterel.common.result.PhoneArticles;
import com.evterel.common.result.PhoneBrandArticle;
import com.evterel.common.result.PhoneBrands;
import com.evterel.common.result.QrResult;
import com.evterel.common.result.QueryOrdersResult;
import com.evterel.common.result.SettingResult;
import com.evterel.common.result.TuiguangListResult;
import com.evterel.common.result.WxDriverCode;
import com.evterel.component.entity.EnableRecord;
import com.evterel.component.result.EmResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

public interface CommApiService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("driver/api/v1/employ/login")
    Observable<LoginResult> login(@Field("phone") String phone, @Field("password") String password,
                                  @Field("app_key") String appKey, @Field("udid") String udid);

    /**
     * 扫码下单倒计时: type 1 starts it, 2 stops it
     */
    @FormUrlEncoded
    @POST("driver/api/v1/employ/scan/countdown")
    Observable<EmResult> countDown(@Field("app_key") String appKey, @Field("employ_id") long employId, @Field("type") int type);

    /**
     * employ_id comes before app_key here, the reverse of the order in countDown.
     */
    @GET("driver/api/v1/employ/qrcode")
    Observable<QrResult> queryWeChatQrCode(@Query("employ_id") long employId, @Query("app_key") String appKey);

    /**
     * Answers with the same LoginResult as login; WorkActivity stores its employInfo and setting
     * in the local database.
     */
    @GET("driver/api/v1/employ/info")
    Observable<LoginResult> getDriverInfo(@Query("employ_id") long employId, @Query("app_key") String appKey);

    /**
     * 上报设备检测结果
     */
    @FormUrlEncoded
    @POST("driver/api/v1/employ/device_check")
    Observable<EmResult> devicesRecord(@Field("app_key") String appKey, @Field("employ_id") long employId, @Field("content") String content);

    /**
     * 上线听单; remark is left out when null
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/employ/online")
    Observable<ListenStopOrder> online(@Field("employ_id") long employId, @Field("app_key") String appKey, @Field("remark") String remark);

    /**
     * 下线，停止听单
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/employ/offline")
    Observable<EmResult> offline(@Field("employ_id") long employId, @Field("app_key") String appKey);

    /**
     * This call and queryGpsPoints both put the numeric order id before app_key.
     */
    @GET("driver/api/v1/orders/detail")
    Observable<OrderDetails> queryOrderDetails(@Query("order_id") long orderId, @Query("app_key") String appKey);

    @GET("driver/api/v1/orders/gps_points")
    Observable<GpsPoints> queryGpsPoints(@Query("order_id") long orderId, @Query("app_key") String appKey);

    /**
     * Keyed by the order number string, not by the numeric order_id that the other order calls
     * use.
     */
    @GET("driver/api/v1/orders/cancel_detail")
    Observable<CancelOrderDetail> getCancelOrderDetail(@Query("app_key") String appKey, @Query("order_no") String orderNo);

    /**
     * start_time and end_time are boxed, so a null leaves that bound out of the query; page and
     * limit are primitives and are always sent.
     */
    @GET("driver/api/v1/orders/canceled")
    Observable<CancelOrders> getCancelOrders(@Query("app_key") String appKey, @Query("employ_id") long employId,
                                             @Query("start_time") Long startTime, @Query("end_time") Long endTime,
                                             @Query("page") int page, @Query("limit") int limit);

    /**
     * Same paging and time-range rules as getCancelOrders.
     */
    @GET("driver/api/v1/orders/valet")
    Observable<QueryValetOrders> queryValetOrders(@Query("app_key") String appKey, @Query("employ_id") long employId,
                                                  @Query("start_time") Long startTime, @Query("end_time") Long endTime,
                                                  @Query("page") int page, @Query("limit") int limit);

    /**
     * app_key is the fifth argument here; business, employ_name and status are strings, and each
     * is left out when null.
     */
    @GET("driver/api/v1/orders/finished")
    Observable<QueryOrdersResult> queryOverOrdersByBunsiness(@Query("employ_id") long employId, @Query("business") String business,
                                                             @Query("start_time") Long startTime, @Query("end_time") Long endTime,
                                                             @Query("app_key") String appKey, @Query("employ_name") String employName,
                                                             @Query("page") int page, @Query("limit") int limit,
                                                             @Query("status") String status);

    /**
     * WorkActivity asks for page 1 with limit 100 and treats that page as all of the driver's
     * running orders.
     */
    @GET("driver/api/v1/orders/running")
    Observable<QueryOrdersResult> queryRunningOrders(@Query("employ_id") long employId, @Query("app_key") String appKey,
                                                     @Query("page") int page, @Query("limit") int limit);

    /**
     * 预约单池; sortType 1 by time, 2 by distance
     */
    @GET("driver/api/v1/orders/book_pool")
    Observable<BookOrder> bookOrder(@Query("app_key") String appKey, @Query("employ_id") long employId,
                                    @Query("company_id") long companyId, @Query("lat") double lat, @Query("lng") double lng,
                                    @Query("distance") double distance, @Query("sort_type") int sortType);

    /**
     * A PUT with form fields; order_id and employ_id go in the body, not the query.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/orders/book/grab")
    Observable<EmResult> grabBookOrder(@Field("app_key") String appKey, @Field("order_id") long orderId, @Field("employ_id") long employId);

    /**
     * A null remark sends no remark field.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/orders/book/cancel")
    Observable<EmResult> cancelOrder(@Field("order_id") long orderId, @Field("employ_id") long employId,
                                     @Field("app_key") String appKey, @Field("remark") String remark);

    /**
     * gps_info goes as a single string that the caller builds.
     */
    @FormUrlEncoded
    @POST("driver/api/v1/gps/upload")
    Observable<EmResult> httpGps(@Field("app_key") String appKey, @Field("gps_info") String gpsInfo);

    @GET("driver/api/v1/employ/wechat_qrcode")
    Observable<WxDriverCode> driverWxCode(@Query("app_key") String appKey, @Query("employ_id") long employId, @Query("type") int type);

    @GET("driver/api/v1/wechat/share_config")
    Observable<WechatShareInfo> shareWechat(@Query("app_key") String appKey);

    @GET("driver/api/v1/activity/by_type")
    Observable<ActInfo> getActivityByTypeReq(@Query("app_key") String appKey, @Query("activity_type") String activityType,
                                             @Query("company_id") long companyId);

    /**
     * Uses the same path as getPhoneBrandsType, but this method never sends type while the other
     * always does, so the server sees two different queries.
     */
    @GET("driver/api/v1/phone/directories")
    Observable<PhoneBrands> getPhoneBrands(@Query("app_key") String appKey, @Query("platform") int platform);

    @GET("driver/api/v1/phone/directories")
    Observable<PhoneBrands> getPhoneBrandsType(@Query("app_key") String appKey, @Query("platform") int platform, @Query("type") int type);

    /**
     * type is a boxed Integer, so null drops it from the query.
     */
    @GET("driver/api/v1/phone/articles")
    Observable<PhoneArticles> getPhoneBrandArticles(@Query("app_key") String appKey, @Query("directory_id") long directoryId,
                                                    @Query("type") Integer type);

    /**
     * id comes first and app_key second here.
     */
    @GET("driver/api/v1/phone/article")
    Observable<PhoneBrandArticle> getPhoneBrandArticle(@Query("id") long id, @Query("app_key") String appKey);

    /**
     * 司机排行; timeType 0 day, 1 week, 2 month; rankType 0 by orders, 1 by amount
     */
    @GET("driver/api/v1/employ/rank")
    Observable<DriverRanking> getDriverRank(@Query("app_key") String appKey, @Query("employ_id") long employId,
                                            @Query("time_type") int timeType, @Query("rank_type") int rankType,
                                            @Query("limit") int limit, @Query("page") int page);

    /**
     * A null start_time or end_time is left out, as in the other history queries.
     */
    @GET("driver/api/v1/spreads")
    Observable<TuiguangListResult> queryTuiguangRecord(@Query("employ_id") long employId, @Query("start_time") Long startTime,
                                                       @Query("end_time") Long endTime, @Query("app_key") String appKey,
                                                       @Query("page") int page, @Query("limit") int limit);

    /**
     * 七牛上传凭证
     */
    @GET("driver/api/v1/qiniu/token")
    Observable<QiNiuToken> getToken(@Query("app_key") String appKey, @Query("employ_id") long employId);

    /**
     * 七牛表单上传，url 由调用方给出
     */
    @Multipart
    @POST
    Observable<Pic> uploadPic(@Url String url, @Part("token") RequestBody token, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @PUT("driver/api/v1/accident/photos")
    Observable<EmResult> upAccidentPhoto(@Field("app_key") String appKey, @Field("order_id") long orderId, @Field("employ_id") long employId,
                                         @Field("vehicle_forty_five_degrees_photo") String wholeVehicle,
                                         @Field("vehicle_damage_photo") String lossLight,
                                         @Field("collision_object_photo") String collisionObject,
                                         @Field("other_vehicle_damage_photo") String otherLossLight,
                                         @Field("vehicle_identify_number_photo") String vin,
                                         @Field("vehicle_inspection_sign_photo") String inspectAnnually);

    /**
     * Looked up by employ_id alone, with no order id.
     */
    @GET("driver/api/v1/accident/detail")
    Observable<AccidentDetail> accidentDetail(@Query("app_key") String appKey, @Query("employ_id") long employId);

    /**
     * added_km is a Number and is sent as its string form, so 3 goes as "3" and 2.5 as "2.5";
     * added_fee is a primitive double and is always sent.
     */
    @FormUrlEncoded
    @POST("driver/api/v1/accident")
    Observable<EmResult> upAccident(@Field("app_key") String appKey, @Field("order_id") long orderId, @Field("employ_id") long employId,
                                    @Field("company_id") long companyId, @Field("accident_type") int accidentType,
                                    @Field("accident_vehicle") String accidentVehicle, @Field("address") String address,
                                    @Field("location") String location, @Field("added_fee") double addedFee,
                                    @Field("added_km") Number addedKm);

    /**
     * The driver-info answer can also carry a setting, which WorkActivity stores in place of the
     * old one.
     */
    @GET("driver/api/v1/app_setting")
    Observable<SettingResult> getAppSetting(@Query("app_key") String appKey, @Query("company_id") long companyId);

    /**
     * 订单记录; type 6 is moving away while waiting
     */
    @FormUrlEncoded
    @POST("driver/api/v1/orders/records")
    Observable<EmResult> orderRecords(@Field("app_key") String appKey, @Field("order_id") long orderId, @Field("employ_id") long employId,
                                      @Field("employ_name") String employName, @Field("phone") String phone, @Field("type") int type);

    /**
     * city_id is a boxed Long, so a null city is left out; flag is passed through as given.
     */
    @GET("driver/api/v1/business")
    Observable<DJTypeResult> getBusiness(@Query("city_id") Long cityId, @Query("business") String business, @Query("app_key") String appKey,
                                         @Query("employ_id") long employId, @Query("flag") String flag);

    /**
     * Same as getBusiness but without employ_id and flag.
     */
    @GET("driver/api/v1/business/help")
    Observable<DJTypeResult> getHelpBusiness(@Query("city_id") Long cityId, @Query("business") String business, @Query("app_key") String appKey);

    /**
     * 司机创建订单: type "supplement" 自己服务 (the order is the driver's), "valet" 帮客户下单 (dispatched)
     */
    @FormUrlEncoded
    @POST("driver/api/v1/daijia/order/create")
    Observable<com.evterel.component.entity.DJOrderResult> createOrder(@Field("app_key") String appKey, @Field("employ_id") long employId,
                                    @Field("type") String type, @Field("business_id") long businessId,
                                    @Field("passenger_id") long passengerId, @Field("driver_num") int driverNum,
                                    @Field("start_place") String startPlace, @Field("start_lat") double startLat,
                                    @Field("start_lng") double startLng, @Field("end_place") String endPlace);

    /**
     * The query key is driver_id, although the argument is the employ id.
     */
    @GET("driver/api/v1/phone/state")
    Observable<EnableRecord> enableRecord(@Query("app_key") String appKey, @Query("order_id") long orderId, @Query("driver_id") long employId);

    /**
     * Returns a Call, so nothing is sent until the caller runs execute() or enqueue(); app_key
     * comes last here.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/privacy/replace")
    Call<EmResult> newReplacePrivacyPhone(@Field("order_id") long orderId, @Field("type") int type, @Field("phone") String phone,
                                          @Field("app_key") String appKey);

    @GET("driver/api/v1/privacy/phone")
    Call<MyPhone> queryAsyncPrivacyPhone(@Query("app_key") String appKey, @Query("order_id") long orderId, @Query("type") int type);

    /**
     * A Call that sends only app_key and order_id.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/privacy/change_channel")
    Call<EmResult> newChangelChannel(@Field("app_key") String appKey, @Field("order_id") long orderId);

    /**
     * 订单报销
     */
    @FormUrlEncoded
    @POST("driver/api/v1/orders/expenses")
    Observable<EmResult> baoxiao(@Field("app_key") String appKey, @Field("order_id") long orderId, @Field("employ_id") long employId,
                                 @Field("money") double money, @Field("remark") String remark);

    /**
     * 司机所在企业的广告
     */
    @GET("driver/api/v1/advertises")
    Observable<Advertise> getAdvertise(@Query("app_key") String appKey, @Query("employ_id") long employId);

    /**
     * WorkActivity.clickId reads result.activity.type from this answer to choose the TYPE extra of
     * the share screen.
     */
    @GET("driver/api/v1/activity/info")
    Observable<ActInfo> getActivity(@Query("app_key") String appKey, @Query("id") long activityId);
}
