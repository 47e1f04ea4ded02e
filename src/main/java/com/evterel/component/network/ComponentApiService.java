/*
 * Retrofit endpoints for logout, the privacy policy and articles, each resolved against the base
 * URL given to ApiManager.createApi. Each emits the parsed EmResult subclass through an
 * Observable. Logout posts form fields and the other two send query parameters; Retrofit leaves
 * out a parameter whose value is null.
 */
package com.evterel.component.network;

import com.evterel.component.result.ArticleResult;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.YinsiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ComponentApiService {

    /**
     * 服务端退出登录
     */
    @FormUrlEncoded
    @POST("driver/api/v1/employ/logout")
    Observable<EmResult> freeLoginOut(@Field("employ_id") Long employId, @Field("app_key") String appKey);

    /**
     * 隐私政策
     */
    @GET("api/v1/privacy")
    Observable<YinsiResult> QueryPrivacy(@Query("privacy_type") int privacyType, @Query("app_key") String appKey);

    /**
     * 文章，如司机服务协议
     */
    @GET("driver/api/v1/article")
    Observable<ArticleResult> getArticle(@Query("app_key") String appKey, @Query("alias") String alias, @Query("company_id") Long companyId);
}
