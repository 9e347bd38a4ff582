/*
 * Turns an error from a network call into a NetException with a string code and a message for
 * display. The branches are tested in order and the first match wins. Anything that matches no
 * branch gets code 1005 and the unknown-error text.
 */
package com.kz.newbox.appcontent;

import java.net.ConnectException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import org.codehaus.jackson.JsonParseException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionApi {
    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static NetException excuteException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // An HTTP error keeps its status as the code, so a 404 reply gives code "404" with the
            // network-error message.
            NetException netException = new NetException(e, "1000");
            netException.setCode(String.valueOf(httpException.code()));
            netException.setMsg("网络错误");
            return netException;
        } else if (e instanceof ServerException) {
            // Code and message come from the server's own error. setCode turns an empty code into
            // "", and setMsg turns an empty message into the unknown-error text.
            ServerException serverException = (ServerException) e;
            NetException netException = new NetException(e, "");
            netException.setCode(serverException.getCode());
            netException.setMsg(serverException.getMsg());
            return netException;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Parse failures from Jackson, org.json or java.text all map to code 1002.
            NetException netException = new NetException(e, "1002");
            netException.setCode("1002");
            netException.setMsg("解析失败");
            return netException;
        } else if (e instanceof ConnectException) {
            NetException netException = new NetException(e, "1003");
            netException.setCode("1003");
            netException.setMsg("链接失败");
            return netException;
        } else if (e instanceof TimeoutException) {
            NetException netException = new NetException(e, "1004");
            netException.setCode("1004");
            netException.setMsg("链接超时");
            return netException;
        } else {
            NetException netException = new NetException(e, "1005");
            netException.setCode("1005");
            netException.setMsg("未知错误");
            return netException;
        }
    }

}
