package com.kz.newbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.kz.newbox.base.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * MainActivity as Robolectric creates it, against the API stand-in (stubs/api) on this machine,
 * which serves a copy of stubs/api-data.json that a test may edit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Path data;
    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        Constants.list.clear();
        Constants.select = -1;
        data = Files.createTempFile("api-data", ".json");
        Files.copy(Paths.get("stubs/api-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        server = new ApiServer(data);
        server.useAsProxy();
    }

    @After
    public void stopAll() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        Files.delete(data);
    }

    protected void editData(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(data, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches and waits until the picked line has loaded in the web view. */
    protected MainActivity launchLoaded() {
        launch();
        idleUntil(() -> web().getLastLoadedUrl() != null);
        return activity;
    }

    /** Idles the main looper, where the app's results arrive, until done holds (bounded). */
    protected static void idleUntil(BooleanSupplier done) {
        assertTrue("timed out", idle(400, done));
    }

    /** Idles the main looper every 25 ms until done holds or the rounds run out; says if done holds. */
    static boolean idle(int rounds, BooleanSupplier done) {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected ShadowWebView web() {
        return shadowOf((android.webkit.WebView) view(R.id.myWebView));
    }
}
