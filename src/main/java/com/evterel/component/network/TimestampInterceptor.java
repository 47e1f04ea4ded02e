/*
 * Stamps every outgoing request with a timestamp parameter holding the current Unix time in
 * seconds, then sends it down the OkHttp chain. Requests without a body get it as a query
 * parameter, and form bodies are rebuilt with it as an extra field. Any other body type is passed
 * on untouched.
 */
package com.evterel.component.network;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TimestampInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Request newRequest;
        String method = request.method();
        if (requestBody == null) {
            HttpUrl.Builder newBuilder = request.url().newBuilder();
            // Integer division drops the milliseconds, so 1234567 ms becomes 1234.
            HttpUrl httpUrl = newBuilder.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).build();
            newRequest = request.newBuilder().url(httpUrl).build();
        } else if (requestBody instanceof FormBody) {
            FormBody.Builder newBuilder = new FormBody.Builder();

            FormBody formBody = (FormBody) request.body();
            if (formBody != null) {
                for (int i = 0; i < formBody.size(); ++i) {
                    // Each value is decoded before add, because the builder encodes values itself
                    // and would otherwise encode them a second time.
                    newBuilder.add(formBody.encodedName(i), URLDecoder.decode(formBody.encodedValue(i), "UTF-8"));
                }
            }

            formBody = newBuilder.add("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).build();
            // The method has to be set again because the body is reattached: PUT stays PUT, and
            // any other method is rebuilt with post.
            if (method.equals("PUT")) {
                newRequest = request.newBuilder().put(formBody).build();
            } else {
                newRequest = request.newBuilder().post(formBody).build();
            }
        } else {
            return chain.proceed(request);
        }

        return chain.proceed(newRequest);
    }
}
