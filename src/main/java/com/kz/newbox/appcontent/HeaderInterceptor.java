package com.kz.newbox.appcontent;

import com.kz.newbox.BuildConfig;
import com.kz.newbox.tools.Utils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * Adds an HMAC accessToken header to every request, then logs the request and response headers and
 * bodies.
 */
public class HeaderInterceptor implements Interceptor {

    private String APPID;

    public HeaderInterceptor(String appId) {
        this.APPID = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The token input is safe code, method, handler, app id and version, concatenated in that
        // order. Changing the order or any part changes the HMAC. Method and handler are this
        // request's own form fields.
        FormBody form = (FormBody) request.body();
        String method = "";
        String handler = "";
        for (int i = 0; i < form.size(); i++) {
            if ("method".equals(form.name(i))) method = form.value(i);
            if ("handler".equals(form.name(i))) handler = form.value(i);
        }
        StringBuilder linkStem = new StringBuilder("");
        linkStem.append(BuildConfig.SAFE_CODE);
        linkStem.append(method);
        linkStem.append(handler);
        linkStem.append(APPID);
        linkStem.append(BuildConfig.API_VERSION);
        String accessToken = Utils.encodeHmacSHA1(linkStem.toString());

        request = request.newBuilder()
                .addHeader("accessToken", accessToken)
                .build();

        // An I/O failure, such as a refused connection or a timeout, is passed on to the caller.
        // Every other exception below is printed and swallowed; if one happens before
        // chain.proceed, null is returned.
        Response response = null;
        try {
            Logger.log("start request");
            Logger.log("Http " + request.method() + " url->" + request.url().toString());
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            Headers headers = request.headers();
            int count = headers.size();
            for (int i = 0; i < count; i++) {
                String name = headers.name(i);
                // Content headers and the access token are left out of the header log.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)
                        && !"accessToken".equalsIgnoreCase(name)) {
                    Logger.log(name + ": " + headers.value(i));
                }
            }
            if (hasRequestBody) {
                Buffer requestBuffer = new Buffer();
                // The body is written into a separate buffer just for logging.
                requestBody.writeTo(requestBuffer);
                Charset charset = Charset.forName(ServerConstants.UTF8);
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // UTF-8 is used when the content type names no charset.
                    charset = contentType.charset(Charset.forName(ServerConstants.UTF8));
                }
                Logger.log("");
                // The safe code, token and uuid values are masked in the body log.
                Logger.log(requestBuffer.readString(charset)
                        .replaceAll("(^|&)(safecode|token|uuid)=[^&]*", "$1$2=***"));
                Logger.log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            }
            response = chain.proceed(request);

            ResponseBody responseBody = response.body();
            Charset charset = Charset.forName(ServerConstants.UTF8);
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source buffer. The clone below reads a copy, which
            // leaves the bytes for the converter.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            MediaType contentType = responseBody.contentType();
            long contentLength = responseBody.contentLength();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName(ServerConstants.UTF8));
            }
            // An unknown length (-1) still enters this branch; only a declared length of 0 skips
            // it.
            if (contentLength != 0) {
                String responseStr = buffer.clone().readString(charset);

                Logger.log(responseStr);

                // A body that is not a JSON object throws here. The response is still returned
                // unchanged.
                JSONObject jsonObject = new JSONObject(responseStr);
                String data = jsonObject.optString("data");
                // Throws when "data" is not a JSON object, which skips the end log
                new JSONObject(data);

                Logger.log("end request");
            }

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;

    }
}
