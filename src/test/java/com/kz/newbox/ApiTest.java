package com.kz.newbox;

import static org.junit.Assert.assertEquals;

import com.kz.newbox.appcontent.AppRetrofitUtils;
import com.kz.newbox.appcontent.ExceptionApi;
import com.kz.newbox.appcontent.HttpClientEngine;
import com.kz.newbox.appcontent.MyPostService;
import com.kz.newbox.appcontent.NetException;
import com.kz.newbox.base.Constants;
import com.kz.newbox.base.HttpDataRes;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.tools.AppTools;

import org.codehaus.jackson.JsonParseException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

public class ApiTest extends AppTest {

    @Test
    public void exceptionApiMapsFailuresToCodesAndMessages() {
        assertMapped(new HttpException(Response.error(404, ResponseBody.create(null, ""))), "404", "网络错误");
        assertMapped(new JsonParseException("bad", null), "1002", "解析失败");
        assertMapped(new ConnectException(), "1003", "链接失败");
        assertMapped(new TimeoutException(), "1004", "链接超时");
        assertMapped(new SocketTimeoutException(), "1005", "未知错误");
    }

    private static void assertMapped(Throwable failure, String code, String msg) {
        NetException mapped = ExceptionApi.excuteException(failure);
        assertEquals(code, mapped.getCode());
        assertEquals(msg, mapped.getMsg());
    }

    @Test
    public void httpErrorReachesTheSubscriberAsNetException() {
        String appId = AppTools.getAppId(RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        HttpClientEngine.with("http://api.example/missing/", appId).createApi(MyPostService.class)
                .onRoad("v.1.0", "YOUR_SAFE_CODE", "Api", "GetUrl", "", appId, "")
                .subscribe(result -> { }, failure::set);
        idleUntil(() -> failure.get() != null);
        assertEquals("404", ((NetException) failure.get()).getCode());
    }

    @Test
    public void requestIsSentAndSignedWithItsOwnMethodWhileConstantsChange() {
        AtomicReference<HttpDataRes<UrlBean>> answer = new AtomicReference<>();
        Observable<HttpDataRes<UrlBean>> request =
                new AppRetrofitUtils(RuntimeEnvironment.getApplication(), "Api", "GetUrl", "").onRoad();
        Constants.method = "GetMessage";
        request.subscribe(answer::set);
        idleUntil(() -> answer.get() != null);
        assertEquals("200", answer.get().getCode());
        assertEquals("http://line2.example/", answer.get().getData().getList().get(1).getUrl());
    }
}
