/*
 * Writes each message through OkHttp's platform logger, and the request interceptor calls it.
 */
package com.kz.newbox.appcontent;

import okhttp3.internal.Platform;

public class Logger {
    public static void log(String message) {
        Platform.get().log(message);
    }
}
