/*
 * Builds Retrofit service proxies that share one OkHttpClient, which carries the
 * TimestampInterceptor and fixed connect, read and write timeouts. There is one Retrofit per base
 * URL, kept in a map for the life of the process. Gson converts the bodies and the RxJava adapter
 * lets the service methods return Observables.
 */
package com.evterel.component.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new TimestampInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the map is a plain HashMap, so two threads can't build two Retrofits
     * for one URL. Every call returns a new proxy, but the cached Retrofit and client are reused.
     */
    public synchronized <T> T createApi(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
