/*
 * Keeps one OkHttpClient for the process, with the header interceptor and a 60-second connect
 * timeout, and builds Retrofit services on it. Each call to with replaces the base URL that later
 * createApi calls use. The app id only matters on the first call, which creates the instance.
 */
package com.kz.newbox.appcontent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpClientEngine {

    private static HttpClientEngine httpClientEngine;

    private OkHttpClient okHttpClient;
    private static String baseUrl;

    private HttpClientEngine(String appId) {
        try {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor(appId))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpClientEngine with(String url, String appId) {
        baseUrl = url;
        if (httpClientEngine == null) {
            httpClientEngine = new HttpClientEngine(appId);
        }

        return httpClientEngine;
    }

    public <T> T createApi(Class<T> clazz) {

        // A new Retrofit is built on each call. It gets a call adapter given a new-thread
        // scheduler and the Android main-thread scheduler, plus the Jackson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(new RxThreadCallAdapater(Schedulers.newThread(), AndroidSchedulers.mainThread()))
                .addConverterFactory(JacksonConvert.create())
                .build();

        return retrofit.create(clazz);

    }
}
