/*
 * Retrofit definition of two form posts that go to the same path and carry the same fields. Only
 * the parsed result type differs, so the server tells them apart by the handler and method values.
 */
package com.kz.newbox.appcontent;

import com.kz.newbox.base.HttpDataRes;
import com.kz.newbox.bean.MessageBean;
import com.kz.newbox.bean.UrlBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MyPostService {

    /**
     * 获取通道列表
     */
    @FormUrlEncoded
    @POST("index.php?s=/Home/Api/inlet")
    Observable<HttpDataRes<UrlBean>> onRoad(@Field("apiversion") String apiversion,
                                                   @Field("safecode") String safecode,
                                                   @Field("handler") String handler,
                                                   @Field("method") String method,
                                                   @Field("param") String param,
                                                   @Field("uuid") String uuid,
                                                   @Field("token") String token);

    /**
     * 获取公告列表
     */
    @FormUrlEncoded
    @POST("index.php?s=/Home/Api/inlet")
    Observable<HttpDataRes<MessageBean>> onMessage(@Field("apiversion") String apiversion,
                                                   @Field("safecode") String safecode,
                                                   @Field("handler") String handler,
                                                   @Field("method") String method,
                                                   @Field("param") String param,
                                                   @Field("uuid") String uuid,
                                                   @Field("token") String token);


}
