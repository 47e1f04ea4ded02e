/*
 * Declares Retrofit calls to the driver backend: form-encoded PUTs and a POST for records and GPS
 * logs, and GETs for a storage token and the recording switch. Each method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it.
 */
package com.evterel.component.loc;

import com.evterel.component.entity.AliyunSTSTokenResp;
import com.evterel.component.entity.EnableRecord;
import com.evterel.component.result.EmResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AliService {
    /**
     * Each map entry becomes one form field, so the caller supplies the whole request body.
     */
    @FormUrlEncoded
    @PUT("driver/api/v1/records/add")
    Call<EmResult> upFileName(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @PUT("driver/api/v1/updateGpsLogStatus")
    Call<EmResult> updateGpsLog(@FieldMap Map<String, String> params);

    /**
     * 上传gps日志
     */
    @FormUrlEncoded
    @POST("driver/api/v1/upload/gpsLog")
    Call<EmResult> gpsLog(@Field("app_key") String app_key, @Field("employ_id") long employ_id, @Field("log_name") String log_name, @Field("log_time") String log_time);

    /**
     * Uses the same endpoint as getAliOss, but sends the phone number under the query name phone2
     * instead of phone.
     */
    @GET("driver/api/v1/employ/aliyun/sts/token")
    Call<AliyunSTSTokenResp> getAliOss2(@Query("app_key") String app_key, @Query("phone2") String phone, @Query("version") String version);

    @GET("driver/api/v1/employ/aliyun/sts/token")
    Call<AliyunSTSTokenResp> getAliOss(@Query("app_key") String app_key, @Query("phone") String phone, @Query("version") String version);

    /**
     * 司机录音 获取 阿里返回和用户手机号开关
     */
    @GET("driver/api/v1/phone/state")
    Call<EnableRecord> enableRecord(@Query("app_key") String app_key, @Query("order_id") long order_id, @Query("driver_id") String driver_id);
}
