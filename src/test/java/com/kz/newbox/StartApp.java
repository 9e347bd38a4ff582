/*
 * Prints the outcome of a start-up rather than asserting it. It proxies HTTP through the server,
 * launches MainActivity, and waits first for a loaded line and then for a dialog. It then reports
 * the loaded URL, whether the splash is gone, the dialog's title and message, and the latest
 * toast.
 */
package com.kz.newbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import apistub.ApiServer;

/**
 * The start (README): the API stand-in serving stubs/api-data.json (or -Dapi.data=FILE), and
 * MainActivity as Android creates it, run by Robolectric against it; prints what the screen shows.
 * The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(Paths.get(System.getProperty("api.data", "stubs/api-data.json")));
        server.useAsProxy();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView web = activity.findViewById(R.id.myWebView);
            // idle returns false instead of failing, so a run with no line or no dialog still
            // prints what it has. The 400 and 80 rounds of 25 ms sleep give about 10 s and 2 s.
            AppTest.idle(400, () -> shadowOf(web).getLastLoadedUrl() != null);
            AppTest.idle(80, () -> ShadowDialog.getLatestDialog() != null);
            System.out.println("line loaded: " + shadowOf(web).getLastLoadedUrl());
            System.out.println("splash gone: " + (activity.findViewById(R.id.bg).getVisibility() == View.GONE));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog appears when the served version matches the app's own.
            if (dialog != null) {
                System.out.println("dialog: " + ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
                        + " / " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // stop also clears the proxy properties, so they are cleared even when a step above
            // throws.
            server.stop();
        }
    }
}
