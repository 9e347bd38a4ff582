/*
 * Tests the network layer against the local ApiServer that AppTest starts for each test. It checks
 * how ExceptionApi maps failure types to a code and message, and that HTTP and connection failures
 * reach an RxJava subscriber as a NetException. It also checks that an AppRetrofitUtils request
 * keeps the method it was built with and keeps private values out of OkHttp's log.
 */
package com.kz.newbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

public class ApiTest extends AppTest {

    @Test
    public void exceptionApiMapsFailuresToCodesAndMessages() {
        // Response.error needs a body; an empty one is enough because the code is taken from the
        // status, 404 here.
        assertMapped(new HttpException(Response.error(404, ResponseBody.create(null, ""))), "404", "网络错误");
        assertMapped(new JsonParseException("bad", null), "1002", "解析失败");
        assertMapped(new ConnectException(), "1003", "链接失败");
        assertMapped(new TimeoutException(), "1004", "链接超时");
        // A SocketTimeoutException is expected under 1005, not under the 1004 that
        // TimeoutException gets.
        assertMapped(new SocketTimeoutException(), "1005", "未知错误");
    }

    private static void assertMapped(Throwable failure, String code, String msg) {
        NetException mapped = ExceptionApi.excuteException(failure);
        assertEquals(code, mapped.getCode());
        assertEquals(msg, mapped.getMsg());
    }

    @Test
    public void httpAndConnectErrorsReachTheSubscriberAsNetException() {
        // ApiServer answers any api.example path other than the inlet with HTTP 404. localhost
        // skips the proxy and goes to port 1, where the connect fails, giving 1003.
        assertEquals("404", failureCode("http://api.example/missing/"));
        assertEquals("1003", failureCode("http://localhost:1/"));
    }

    private String failureCode(String baseUrl) {
        String appId = AppTools.getAppId(RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The success handler does nothing and only the error is kept. It arrives on the main
        // looper, so idleUntil has to pump that looper.
        HttpClientEngine.with(baseUrl, appId).createApi(MyPostService.class)
                .onRoad("v.1.0", "YOUR_SAFE_CODE", "Api", "GetUrl", "", appId, "")
                .subscribe(result -> { }, failure::set);
        idleUntil(() -> failure.get() != null);
        // The cast relies on the adapter's error mapping having turned the raw failure into a
        // NetException.
        return ((NetException) failure.get()).getCode();
    }

    @Test
    public void requestIsSentAndSignedWithItsOwnMethodWhileConstantsChange() {
        AtomicReference<HttpDataRes<UrlBean>> answer = new AtomicReference<>();
        Observable<HttpDataRes<UrlBean>> request =
                new AppRetrofitUtils(RuntimeEnvironment.getApplication(), "Api", "GetUrl", "").onRoad();
        // Changed after the Observable is built but before it is subscribed. The log check below
        // still expects GetUrl, so the method is fixed when AppRetrofitUtils is constructed.
        Constants.method = "GetMessage";
        request.subscribe(answer::set);
        idleUntil(() -> answer.get() != null);
        assertEquals("200", answer.get().getCode());
        // Index 1 of the lines in the data file. A code of 200 also means the server accepted the
        // signature.
        assertEquals("http://line2.example/", answer.get().getData().getList().get(1).getUrl());
        String log = ShadowLog.getLogsForTag("OkHttp").stream()
                .map(item -> item.msg).collect(Collectors.joining("\n"));
        assertTrue(log.contains("method=GetUrl&param=&uuid=***&token=***"));
        // Neither the safe code nor this install's id may appear anywhere in OkHttp's log output.
        assertFalse(log.contains("YOUR_SAFE_CODE")
                || log.contains(AppTools.getAppId(RuntimeEnvironment.getApplication())));
    }
}
