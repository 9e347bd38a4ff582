/*
 * Sends the road request and the announcement request through the shared HttpClientEngine. Each
 * posts the API version, the safe code, the handler, method and param held by the instance, the
 * app id in the uuid field and an empty token. Each call returns a Retrofit Observable typed to
 * the result it expects.
 */
package com.kz.newbox.appcontent;

import android.content.Context;

import com.google.gson.Gson;
import com.kz.newbox.BuildConfig;
import com.kz.newbox.base.HttpDataRes;
import com.kz.newbox.bean.MessageBean;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.tools.AppTools;

import rx.Observable;

/**
 * Builds the form posts for the road list and the message list, with the handler, method and param
 * given to the constructor.
 */
public class AppRetrofitUtils {

    private Context context;
    private String token;
    private String uuid;
    private String lock;
    private String nonce;
    private String handler;
    private String method;
    private String param;
    private Gson gson;


    /**
     * Handler, method and param are fixed here, and both requests post them unchanged. The header
     * interceptor also reads handler and method to build the access token.
     */
    public AppRetrofitUtils(Context context, String handler, String method, String param) {
        this.context = context;
        this.handler = handler;
        this.method = method;
        this.param = param;
        this.gson = new Gson();
    }

    /**
     * 获取通道列表
     */
    public Observable<HttpDataRes<UrlBean>> onRoad() {

        return HttpClientEngine.with("http://api.example/", AppTools.getAppId(context))
                .createApi(MyPostService.class)
                .onRoad(BuildConfig.API_VERSION, BuildConfig.SAFE_CODE, handler, method, param, AppTools.getAppId(context), "");
    }

    /**
     * 获取公告列表
     */
    public Observable<HttpDataRes<MessageBean>> onMessage() {

        return HttpClientEngine.with("http://api.example/", AppTools.getAppId(context))
                .createApi(MyPostService.class)
                .onMessage(BuildConfig.API_VERSION, BuildConfig.SAFE_CODE, handler, method, param, AppTools.getAppId(context), "");
    }
}
