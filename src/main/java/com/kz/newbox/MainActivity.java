/*
 * Main screen that shows a web page and, in its place, a panel of two fragments, switched by a
 * radio group. initView binds the views, starts a dot animation on the loading cover and hands the
 * web view to MainPresenter before asking it for routes. The MainView callbacks then take over:
 * onRoad stores the route list and asks for it to be pinged, getObj loads the chosen URL and
 * removes the cover, and getVar offers an update. The isShow flag is set by the radio handlers and
 * read by updateVisibility. When a page asks for a file, the gallery opens and onActivityResult
 * passes the pick to the pending upload callback.
 */
package com.kz.newbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kz.newbox.base.BaseActivity;
import com.kz.newbox.base.Constants;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.eventbus.ChangeRoadEventBus;
import com.kz.newbox.fragment.ChangeFragment;
import com.kz.newbox.fragment.MessageFragment;
import com.kz.newbox.presenter.MainPresenter;
import com.kz.newbox.tools.AppTools;
import com.kz.newbox.tools.MyWebView;
import com.kz.newbox.view.MainView;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 主页
 */

public class MainActivity extends BaseActivity implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private FragmentTabHost tabHost;
    /**
     * Array order fixes the tab index: MessageFragment is tab 0 and ChangeFragment is tab 1, the
     * indexes onCheckedChanged passes to setCurrentTab.
     */
    private Class[] fragments = {MessageFragment.class, ChangeFragment.class};
    private MyWebView myWebView;
    private TextView titleTV;
    private RelativeLayout titleRL;
    private TextView backTV;
    private RadioButton backRB;
    private RadioButton indexRB;
    private RadioButton gotoRB;
    private RadioButton refreshRB;
    private RadioButton clearRB;
    private RadioButton msgRB;
    private RadioButton changeRB;
    private MainPresenter presenter;
    /**
     * True while the fragment panel and title bar are shown and the web view is hidden;
     * updateVisibility reads it.
     */
    private boolean isShow;
    /**
     * Starts at 0, so the first back press always has a gap over 2000 ms and shows the exit toast
     * instead of closing.
     */
    private long exitTime = 0;
    private RelativeLayout bg;
    private TextView jiance;
    /**
     * Dots appended to the loading text since the last reset; run resets it at 6.
     */
    int dotCount = 0;
    /**
     * Last route index seen by the backTV handler, compared with Constants.select to decide
     * whether to reload.
     */
    public int itemSelect;
    // 网页上传input的回调
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Held from onShowFileChooser until chooseAbove answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void initView() {
        radioGroup = findViewById(R.id.radioGroup);
        tabHost = findViewById(R.id.tabHost);
        myWebView = findViewById(R.id.myWebView);
        titleTV = findViewById(R.id.titleTV);
        titleRL = findViewById(R.id.titleRL);
        backTV = findViewById(R.id.backTV);
        indexRB = findViewById(R.id.indexRB);
        backRB = findViewById(R.id.backRB);
        gotoRB = findViewById(R.id.gotoRB);
        refreshRB = findViewById(R.id.refreshRB);
        clearRB = findViewById(R.id.clearRB);
        msgRB = findViewById(R.id.msgRB);
        changeRB = findViewById(R.id.changeRB);
        bg = findViewById(R.id.bg);
        jiance = findViewById(R.id.jiance);
// 在handler中加入循环
        bg.postDelayed(run, 200);
        backTV.setOnClickListener(this);
        indexRB.setOnClickListener(this);
        backRB.setOnClickListener(this);
        gotoRB.setOnClickListener(this);
        refreshRB.setOnClickListener(this);
        clearRB.setOnClickListener(this);
        msgRB.setOnClickListener(this);
        changeRB.setOnClickListener(this);
        presenter = new MainPresenter(this);
        // The presenter is built and given the web view before attachView and before onRoad asks
        // it for routes.
        presenter.initWeb(myWebView);
        presenter.attachView(this);
        radioGroup.setOnCheckedChangeListener(this);
        // setup must come before addTab; tabs are tagged "0" and "1" by their index.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fragmentContenner);
        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec mainTab = tabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i));
            tabHost.addTab(mainTab, fragments[i], null);
        }
        // The route list comes back through onRoad.
        presenter.onRoad();
        //添加别名
        JPushInterface.setAlias(this, 1, AppTools.getAppId(this));
        onWebViewClick();

    }

    /**
     * Installs a chrome client for page file inputs and a web client that serves tagged URLs from
     * assets and hands non-web links to other apps.
     */
    private void onWebViewClick() {
        myWebView.setWebChromeClient(new WebChromeClient() {
            //for android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                // Returning true keeps filePathCallback with the app, which must call
                // onReceiveValue later, done in chooseAbove.
                return true;
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                //set "[tag]" as the criterion for dfferent url
                if (url.contains("[tag]")) {
                    String localPath = url.replaceFirst("^http.*[tag]\\]", "");
                    try {
                        InputStream stream = getApplicationContext().getAssets().open(localPath);
                        // if load js file,then we need set the mine type to  text/js rather than  text/html
                        Log.d("lwltest", "shouldInterceptRequest: localPath " + localPath);
                        String mimeType;
                        // Any path not ending in "css" is served as JavaScript.
                        if (localPath.endsWith("css")) {
                            // set mimetype to stylesheet
                            mimeType = "text/css";
                        } else {
                            mimeType = "text/javascript";
                        }
                        return new WebResourceResponse(mimeType, "UTF-8", stream);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing asset logs and returns null, so the WebView loads the URL
                        // itself.
                        return null;
                    }
                }
                return null;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on this QR host are wrapped into an intent URI for an external app, with
                // the page URL as the qrcode parameter, and the WebView does not load them.
                if (url.startsWith("https://qr.alipay.com") || url.startsWith("http://qr.alipay.com")) {
                    String intentFullUrl = "alipays://platformapi/startapp?" +
                            "saId=10000007&" +
                            "clientVersion=3.7.0.0718&" +
                            "qrcode=" + url + "%3F_s" +
                            "%3Dweb-other&" +
                            "_t=1472443966571#Intent" +
                            ";scheme=alipayqr;package=com.eg.android.AlipayGphone;end";
                    try {
                        Intent intent = Intent.parseUri(intentFullUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Drops any explicit component or selector from the parsed URI, so only
                        // its action, data, category and package pick the target.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);

                        // After handing off, isShow is cleared, the title is reset and the
                        // presenter reselects a route.
                        isShow = false;
                        Log.e("lwltest 重新加载111", "..........................................");
                        presenter.onSelectRoad();
                        titleTV.setText(getString(R.string.main_title_text));
                        return true;
                    } catch (URISyntaxException e) {
                        // A malformed intent URI returns false, so the WebView loads the link
                        // itself.
                        return false;
                    }
                } else {
                    // Other http and https URLs stay in the WebView; any other scheme is opened
                    // with ACTION_VIEW, and if that throws (no app for it) false lets the WebView
                    // try.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        Log.e("lwltest  111----->", url);
                        return false;
                    }
                    try {
                        Log.e("lwltest  ->", url);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mapIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mapIntent.setComponent(null);
                        mapIntent.setSelector(null);
                        startActivity(mapIntent);
                        isShow = false;
                        Log.e("lwltest 重新加载222", "..........................................");
                        presenter.onSelectRoad();
                        titleTV.setText(getString(R.string.main_title_text));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }


            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_main;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each case sets isShow. true shows the fragment panel and hides the web view, and
        // updateVisibility applies it after the switch. The web actions run in onClick only, so
        // that one tap acts once.
        switch (checkedId) {
            case R.id.backRB:
                isShow = false;
                titleTV.setText(getString(R.string.main_title_text));
                break;
            case R.id.changeRB:
                isShow = true;
                tabHost.setCurrentTab(1);
                titleTV.setText(getString(R.string.main_tab_change));
                break;
            case R.id.clearRB:
                isShow = false;
                titleTV.setText(getString(R.string.main_title_text));
                break;
            case R.id.gotoRB:
                isShow = false;
                titleTV.setText(getString(R.string.main_title_text));
                break;
            case R.id.indexRB:
                isShow = false;
                titleTV.setText(getString(R.string.main_title_text));
                break;
            case R.id.msgRB:
                isShow = true;
                tabHost.setCurrentTab(0);
                titleTV.setText(getString(R.string.main_tab_msg_title));
                break;
            case R.id.refreshRB:
                isShow = false;
                titleTV.setText(getString(R.string.main_title_text));
                break;
        }

        // Runs after every case, so a checked tab button always updates which view is visible.
        updateVisibility();
    }

    /**
     * A ChangeRoadEventBus event makes the presenter reselect a route.
     */
    public void onEventMainThread(ChangeRoadEventBus eventBus) {
        Log.e("lwltest 重新加载333", "..........................................");
        presenter.onSelectRoad();
    }


    String updataUrl;
    String content, appversion;
    ArrayList<UrlBean> arrayList = new ArrayList<>();

    @Override
    public void onRoad(ArrayList<UrlBean> list) {
        // Constants.list is cleared before addAll so it holds only the latest route list, which
        // the presenter then pings.
        Constants.list.clear();
        Constants.list.addAll(list);
        presenter.onPingList(list, myWebView, this);

    }

    @Override
    public void getObj(final String url) {
        // The version check is started first; the view work that follows runs through
        // runOnUiThread, so this callback can run on any thread.
        presenter.getVersion();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.loadUrl(url);
                // Stops the dot animation and hides the loading cover once a URL is being loaded.
                bg.removeCallbacks(run);
                bg.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void getVar(UrlBean bean) {

        // Versions are compared as plain strings, so any difference from the installed name, older
        // or newer, shows the dialog.
        if (!bean.getAppversion().equals(getVerName())) {
            updataUrl = bean.getDownurl();
            showDialog(bean.getNewcontent());
        }
    }

    private void showDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测到版本更新");
        builder.setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(updataUrl.startsWith("http") ? updataUrl : "http://" + updataUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("以后再说", null);
        builder.create().show();

    }

    private void updateVisibility() {
        // The web view and the title bar are always shown alternately.
        myWebView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        titleRL.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests, then ends its link to this activity.
        presenter.cancleRequest();
        presenter.detachView();

    }

    Runnable run = new Runnable() {
        @Override
        public void run() {

            // The text cycles: after six dots it resets to the base text and the next run adds the
            // first dot.
            if (dotCount == 6) {
                dotCount = 0;
                jiance.setText("线路检测中");
            }

            jiance.append(".");
            dotCount++;
            // Reposts itself every 400 ms until getObj removes it.
            bg.postDelayed(this, 400);
        }
    };

    @Override
    public void onBackPressed() {
        // Back walks the web history first; with none left, two presses within 2000 ms close all
        // activities.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getString(R.string.exit_app));
                exitTime = System.currentTimeMillis();
            } else {
                closeAllActivities();
            }
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backTV:
                // Checking indexRB also fires onCheckedChanged, which resets the title; a reload
                // happens only when Constants.select differs from the index last seen here.
                radioGroup.check(R.id.indexRB);
                isShow = false;
                updateVisibility();
                if (itemSelect != Constants.select) {
                    itemSelect = Constants.select;
                    Log.e("lwltest 重新加载444", "..........................................");
                    presenter.onSelectRoad();
                }
                break;
            case R.id.indexRB:
                // Tapping the home button reloads through the presenter even if it is already
                // checked, since onCheckedChanged does not fire for a button that is already
                // checked.
                Log.e("lwltest 重新加载555", "..........................................");
                presenter.onSelectRoad();
                break;
            case R.id.backRB:
                presenter.onWebBack();
                break;
            case R.id.gotoRB:
                presenter.onWebForward();
                break;
            case R.id.refreshRB:
                presenter.onWebRefresh();
                break;
            case R.id.clearRB:
                showToast(getString(R.string.main_tab_clear_success));
                // Clearing is followed by a refresh so the page reloads at once.
                presenter.onWebClear();
                presenter.onWebRefresh();
                break;
        }
    }

    private Uri imageUri;

    /**
     * Opens a chooser for any image from storage; request code 100 is matched in onActivityResult.
     */
    private void takePhoto() {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(openAlbumIntent, "Image Chooser"), 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The single-Uri callback is checked first; if neither callback is pending, an error
            // toast shows.
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode, data);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, data);
            } else Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every path hands one value to the callback, with null meaning nothing was picked, then
     * clears the field so the next chooser request starts fresh.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = {result};
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                // When the result carries no intent, imageUri is passed instead, or null (no file)
                // while it is unset.
                mUploadCallbackAboveL.onReceiveValue(imageUri == null ? null : new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Same flow as chooseAbove for the single-Uri callback; with no intent it passes imageUri
     * directly, null if unset.
     */
    private void chooseBelow(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        // Asks the media scanner to index imageUri, when it is set.
        if (imageUri == null) return;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }
}
