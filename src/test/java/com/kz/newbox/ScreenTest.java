package com.kz.newbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kz.newbox.base.Constants;
import com.kz.newbox.eventbus.ChangeRoadEventBus;
import com.kz.newbox.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

public class ScreenTest extends AppTest {
    private static final String LINE = "http://line2.example/";

    /** The title, and either the panel (titleRL) or the web view, shown. */
    private void assertShown(boolean panel, int title) {
        assertEquals(activity.getString(title), ((TextView) view(R.id.titleTV)).getText().toString());
        assertEquals(panel ? View.GONE : View.VISIBLE, view(R.id.myWebView).getVisibility());
        assertEquals(panel ? View.VISIBLE : View.GONE, view(R.id.titleRL).getVisibility());
    }

    /**
     * Finds the tab's fragment by its tag, the tab index as text, after idling so pending fragment
     * and data work has run. It then measures and lays out the RecyclerView at 480 by 800 so rows
     * exist for getChildAt. Call it again after a change to get rebound rows.
     */
    private RecyclerView list(int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab))
                .getView().findViewById(R.id.recycleView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachBottomBarTapActsOnce() {
        launchLoaded();
        ShadowWebView web = web();
        for (String page : new String[] {"", "a", "b", "c"}) {
            // Four history entries, the line's root then a, b and c, so the web view can go both
            // back and forward.
            web.pushEntryToHistory(LINE + page);
        }
        // Back is tapped while the messages panel is open. It must go back once in the web view
        // and also return to the main title with the web view showing.
        view(R.id.msgRB).performClick();
        view(R.id.backRB).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertShown(false, R.string.main_title_text);
        view(R.id.gotoRB).performClick();
        assertEquals(1, web.getGoForwardInvocations());
        // Two taps on the same button give two reloads, so a repeated tap still acts.
        view(R.id.refreshRB).performClick();
        view(R.id.refreshRB).performClick();
        assertEquals(2, web.getReloadInvocations());
        // Clear reloads once more, empties both cache and history, and shows the test's only
        // toast.
        view(R.id.clearRB).performClick();
        assertEquals(3, web.getReloadInvocations());
        assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.main_tab_clear_success), ShadowToast.getTextOfLatestToast());
        ((WebView) view(R.id.myWebView)).loadUrl("about:blank");
        view(R.id.indexRB).performClick();
        assertEquals(LINE, web.getLastLoadedUrl());
        assertShown(false, R.string.main_title_text);
    }

    @Test
    public void messagesTabListsEachMessageWithItsTime() {
        launchLoaded();
        view(R.id.msgRB).performClick();
        // Messages is tab 0 of the tab host; change-line is tab 1.
        assertEquals(0, ((FragmentTabHost) view(R.id.tabHost)).getCurrentTab());
        assertShown(true, R.string.main_tab_msg_title);
        assertTrue(server.methods.contains("GetMessage"));
        // Waits until both messages from the data file are bound. list(0) lays the rows out again
        // on each round.
        idleUntil(() -> list(0).getChildCount() == 2);
        View second = list(0).getChildAt(1);
        // The second row shows the message text and its time as the server sent them.
        assertEquals("线路 2 已恢复", text(second, R.id.contentTV));
        assertEquals("2026-12-10 08:30:00", text(second, R.id.timeTV));
    }

    @Test
    public void changeLineTabSelectsARowAndLoadsItOnReturn() {
        launchLoaded();
        view(R.id.changeRB).performClick();
        assertEquals(1, ((FragmentTabHost) view(R.id.tabHost)).getCurrentTab());
        assertShown(true, R.string.main_tab_change);
        RecyclerView rows = list(1);
        assertEquals("线路 1", text(rows.getChildAt(0), R.id.nameTV));
        // The check mark (showIV) is on the selected row 1 only. The header counts from 1, so
        // index 1 shows as 2.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.showIV).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.showIV).getVisibility());
        TextView selected = activity.findViewById(R.id.showNOTV);
        assertEquals("当前线路：2", selected.getText().toString());

        rows.getChildAt(0).performClick();
        rows = list(1);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.showIV).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.showIV).getVisibility());
        assertEquals("当前线路：1", selected.getText().toString());

        // Back on the panel checks the home button and shows the web view again. It also loads the
        // newly picked line, localhost port 1.
        view(R.id.backTV).performClick();
        assertEquals(R.id.indexRB, ((RadioGroup) view(R.id.radioGroup)).getCheckedRadioButtonId());
        assertShown(false, R.string.main_title_text);
        assertEquals("http://localhost:1/", web().getLastLoadedUrl());

        ((WebView) view(R.id.myWebView)).loadUrl("about:blank");
        // Opening and leaving the tab without a new pick must not reload anything, so about:blank
        // stays.
        view(R.id.changeRB).performClick();
        view(R.id.backTV).performClick();
        assertEquals("about:blank", web().getLastLoadedUrl());
    }

    @Test
    public void linksStayInTheWebViewOrGoOutAndTheLineReloads() {
        launchLoaded();
        WebView webView = view(R.id.myWebView);
        WebViewClient client = web().getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);
        // An ordinary https link is left to the web view: shouldOverrideUrlLoading returns false
        // and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://line2.example/next"));
        assertNull(shadow.getNextStartedActivity());

        webView.loadUrl("about:blank");
        // A tel: link goes out as a browsable ACTION_VIEW intent. The web view also reloads the
        // selected line, which the earlier about:blank makes visible.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(dial.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(LINE, web().getLastLoadedUrl());

        // A payment QR link on that host is rewritten into an app-scheme intent that carries the
        // original URL as its qrcode parameter.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://qr.alipay.com/abc"));
        Intent pay = shadow.getNextStartedActivity();
        assertTrue(pay.getDataString().startsWith("alipays://platformapi/startapp?"));
        assertTrue(pay.getDataString().contains("qrcode=https://qr.alipay.com/abc"));
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void tagUrlsAreServedFromTheAssets() throws Exception {
        launch();
        WebView webView = view(R.id.myWebView);
        WebViewClient client = web().getWebViewClient();
        // URLs with the "[tag]" marker are answered from the app's assets, with a MIME type taken
        // from the extension. A missing asset, or a URL without the marker, gives null, so the web
        // view loads it as usual.
        WebResourceResponse css = client.shouldInterceptRequest(webView, LINE + "[tag]app.css");
        assertEquals("text/css", css.getMimeType());
        try (InputStream in = css.getData(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals("body { margin: 0; }", scanner.nextLine());
        }
        assertEquals("text/javascript", client.shouldInterceptRequest(webView, LINE + "[tag]app.js").getMimeType());
        assertNull(client.shouldInterceptRequest(webView, LINE + "[tag]missing.js"));
        assertNull(client.shouldInterceptRequest(webView, LINE + "app.css"));
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() throws Exception {
        launch();
        WebView webView = view(R.id.myWebView);
        WebChromeClient chrome = web().getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        ArrayList<Object> received = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/1");

        ValueCallback<Uri[]> page = received::add;
        assertTrue(chrome.onShowFileChooser(webView, page, null));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, ((Uri[]) received.get(0))[0]);

        // A cancelled pick still calls the page back, with null, so the page is not left waiting.
        chrome.onShowFileChooser(webView, page, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));

        ValueCallback<Uri> oldPage = received::add;
        // The single-Uri openFileChooser is not declared on WebChromeClient, so it is called by
        // reflection. It gets a plain Uri instead of an array.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class)
                .invoke(chrome, oldPage, "image/*", "");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, received.get(2));
    }

    @Test
    public void backGoesBackInTheWebThenTwoPressesClose() {
        launchLoaded();
        // With history, back goes back in the web view. Without it, the first press only shows the
        // exit toast and the second finishes the activity.
        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        web().setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeRoadEventReloadsTheSelectedLine() {
        launchLoaded();
        ((WebView) view(R.id.myWebView)).loadUrl("about:blank");
        // The reload is checked straight after posting, with no idling, so the event must be
        // handled on the posting thread.
        EventBus.getDefault().post(new ChangeRoadEventBus(true));
        assertEquals(LINE, web().getLastLoadedUrl());
    }

    @Test
    public void webViewFragmentLoadsItsPage() {
        launch();
        WebViewFragment fragment = new WebViewFragment();
        // commitNow runs the transaction at once, so the fragment's view, and the fixed page its
        // WebView loads, are ready to read without a container.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "web").commitNow();
        WebView page = fragment.getView().findViewById(R.id.webView);
        assertEquals("http://www.baidu.com", shadowOf(page).getLastLoadedUrl());
    }
}
