/*
 * Robolectric tests of MainActivity's start-up against the local ApiServer. They cover the
 * splash's animated checking text, loading the first line that answers, the version dialog and its
 * download link, and cancelling requests when the screen is destroyed. They also cover the toasts
 * shown when the server cannot be reached or rejects the signature. Some tests first edit the
 * copied data file to steer what the server answers.
 */
package com.kz.newbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.kz.newbox.base.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class LaunchTest extends AppTest {

    @Test
    public void splashShowsDotsThatAdvanceAndReset() throws Exception {
        editData("\"http://line2.example/\"", "\"http://localhost:1/\"");
        launch();
        TextView jiance = view(R.id.jiance);
        assertEquals("线路检测中", jiance.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.bg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.myWebView).getVisibility());
        assertEquals(View.GONE, view(R.id.titleRL).getVisibility());
        // The main looper is advanced by hand. After 200 ms there is one dot, then each 400 ms
        // adds one: two at 600 ms and six at 2200 ms. The next 400 ms, at 2600 ms, goes back to
        // one.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        String dots = ".";
        for (; dots.length() < 6; dots += ".") {
            assertEquals("线路检测中" + dots, jiance.getText().toString());
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        assertEquals("线路检测中......", jiance.getText().toString());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("线路检测中.", jiance.getText().toString());
    }

    @Test
    public void firstLineThatAnswersIsLoadedAndTheSplashGoes() {
        launchLoaded();
        assertTrue(server.methods.contains("GetUrl"));
        assertEquals("http://line2.example/", web().getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.bg).getVisibility());
        // Only the loaded line is flagged shown. Its index, 1, is kept both in Constants.select,
        // which startServer reset to -1, and in the activity's itemSelect.
        assertEquals(2, Constants.list.size());
        assertFalse(Constants.list.get(0).getShow());
        assertTrue(Constants.list.get(1).getShow());
        assertEquals(1, Constants.select);
        assertEquals(1, activity.itemSelect);
    }

    @Test
    public void otherVersionShowsUpdateDialogThatOpensTheDownload() {
        launchLoaded();
        // The dialog can come after the page has loaded, so it is waited for on its own.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("检测到版本更新", title.getText().toString());
        // Built from the served version data, which here differs from the app's own v.1.0.
        assertEquals("新版本 v.1.1：线路检测更快", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://download.example/newbox.apk", intent.getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Makes the served version equal to the app's own, so the check has nothing to offer.
        editData("\"v.1.1\"", "\"v.1.0\"");
        launchLoaded();
        // A GetVersion request shows the check ran. Another half second of idling gives a late
        // dialog time to appear before asserting there is none.
        idleUntil(() -> server.methods.contains("GetVersion"));
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingCancelsTheRequestsItStarted() {
        TestScheduler requests = new TestScheduler();
        // Work scheduled on RxJava's new-thread scheduler is queued on this TestScheduler, so the
        // requests started at launch wait until triggerActions runs.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> requests);
        try {
            launch();
            controller.destroy();
            // Nulled so stopAll does not destroy the activity a second time.
            controller = null;
            // The queued requests run only after destroy, so an empty method list means destroy
            // unsubscribed all of them.
            requests.triggerActions();
        } finally {
            // Reset in finally so the hook cannot leak into later tests.
            RxJavaHooks.reset();
        }
        assertTrue(server.methods.toString(), server.methods.isEmpty());
    }

    @Test
    public void unreachableServerToastsServerErrorAndTheBarStillActs() {
        // Overrides the port that startServer set, so every proxied request, the API call
        // included, fails to connect. server.stop in stopAll clears the property again.
        System.setProperty("http.proxyPort", "1");
        launch();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // Even with no line loaded, the bar's refresh button still reloads the web view.
        view(R.id.refreshRB).performClick();
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void badSignatureToastsServerErrorOnMainScreenAndMessagesTab() throws Exception {
        // Changes the server's secret, so the accessToken the app computes no longer matches and
        // the server answers 401.
        editData("\"YOUR_SECRET_KEY\"", "\"another key\"");
        launch();
        // The answers to GetUrl and GetMessage each toast once.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(server.methods.containsAll(Arrays.asList("GetUrl", "GetMessage")));
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // No line is loaded because the GetUrl answer was an error.
        assertNull(web().getLastLoadedUrl());
    }
}
