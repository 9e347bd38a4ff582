/*
 * Process-wide lazy singletons: an install id read from, or first written to, the "app" private
 * preferences, and one shared OkHttpClient. Both methods are synchronized, so concurrent first
 * calls create a single instance.
 */
package com.kz.newbox.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import okhttp3.OkHttpClient;

public class AppTools {
    private static String appId;
    private static OkHttpClient okHttpClient;

    /**
     * The id of this install: made once, kept in the app's preferences, and read once a process.
     */
    public static synchronized String getAppId(Context context) {
        if (appId == null) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            appId = preferences.getString("appId", null);
            if (appId == null) {
                appId = UUID.randomUUID().toString();
                // apply writes asynchronously, but the field already holds the id, so later calls
                // in this process do not wait on the write.
                preferences.edit().putString("appId", appId).apply();
            }
        }
        return appId;
    }

    public static synchronized OkHttpClient onOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
