/*
 * Retrofit service for the driver centre. Each method maps to one relative path: GET methods send
 * their arguments as query parameters, and the POST and PUT methods send them as form fields. Each
 * call comes back as an rx Observable of its parsed result. Callers add the HttpResultFunc filter
 * and the schedulers themselves, as IntegralRecordActivity and LoginActivity do.
 */
package com.evterel.personal;

import com.evterel.common.result.QrResult;
import com.evterel.component.result.EmResult;
import com.evterel.personal.result.DayIntegral;
import com.evterel.personal.result.GoodsDetail;
import com.evterel.personal.result.IntegralResult;
import com.evterel.personal.result.PrivilegeRecords;
import com.evterel.personal.result.ScoreRecordResult;
import com.evterel.personal.result.ServerTimeResult;
import com.evterel.personal.result.SystemConfigResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The driver centre's api: points shop, promotion, youxiang privilege.
 */
public interface McService {

    /**
     * 企业系统配置, kept in t_systemconfig at login
     */
    @GET("driver/api/v1/system_config")
    Observable<SystemConfigResult> getSystemConfig(@Query("app_key") String appKey, @Query("company_id") long companyId);

    /**
     * Goods of the points shop for one company, paged by the size and page number the caller
     * gives.
     */
    @GET("driver/api/v1/score/goods")
    Observable<IntegralResult> queryScoreGoods(@Query("app_key") String appKey, @Query("company_id") long companyId,
                                               @Query("size") int size, @Query("page") int page);

    /**
     * The answer is parsed straight into GoodsDetail.InfoBean rather than into a wrapping result
     * type.
     */
    @GET("driver/api/v1/score/goods/detail")
    Observable<GoodsDetail.InfoBean> getScoreGoodsById(@Query("app_key") String appKey, @Query("id") long goodsId);

    /**
     * 兑换积分商品; 300000 when the company's package has no points mall
     */
    @FormUrlEncoded
    @POST("driver/api/v1/score/goods/buy")
    Observable<EmResult> buyScoreGoodsReq(@Field("app_key") String appKey, @Field("goods_id") long goodsId,
                                          @Field("employ_id") Long employId, @Field("number") int number);

    /**
     * 积分记录, newest first
     */
    @GET("driver/api/v1/score/records")
    Observable<ScoreRecordResult> queryScoreRecords(@Query("app_key") String appKey, @Query("employ_id") long employId,
                                                    @Query("size") int size, @Query("page") int page);

    /**
     * 今日、昨日所得积分
     */
    @GET("driver/api/v1/score/day")
    Observable<DayIntegral> queryDayScore(@Query("app_key") String appKey, @Query("employ_id") long employId);

    /**
     * 司机推广小程序码
     */
    @GET("driver/api/v1/employ/promote/qrcode")
    Observable<QrResult> queryPromoteQrCode(@Query("employ_id") Long employId, @Query("app_key") String appKey);

    /**
     * 服务器时间，秒
     */
    @GET("driver/api/v1/server/time")
    Observable<ServerTimeResult> getServerTime(@Query("app_key") String appKey);

    /**
     * 上传物料推广; pictures is a JSON array of the Qiniu hashes
     */
    @FormUrlEncoded
    @POST("driver/api/v1/tuiguang/add")
    Observable<EmResult> uploadTuiguang(@Field("employ_id") Long employId, @Field("wuliao") String wuliao,
                                        @Field("place") String place, @Field("pictures") String pictures,
                                        @Field("app_key") String appKey, @Field("server_time") long serverTime);

    /**
     * 优享开关: status 1 on, 2 off
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/youxiang/switch")
    Observable<EmResult> setYouxiangDriverSwith(@Field("employ_id") long employId, @Field("status") int status,
                                                @Field("app_key") String appKey);

    /**
     * Takes page before size, the reverse of queryScoreGoods and queryScoreRecords, so callers
     * must keep this order; employId is a boxed Long here.
     */
    @GET("driver/api/v1/youxiang/records")
    Observable<PrivilegeRecords> queryYouxiangDriverRecord(@Query("page") int page, @Query("size") int size,
                                                           @Query("employ_id") Long employId, @Query("app_key") String appKey);
}
