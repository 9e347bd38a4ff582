/*
 * Drives the main browsing screen. It fetches the line list and version data from the server,
 * probes the lines in parallel to pick one, and steers a MyWebView: back, forward, reload, wiping
 * cache and cookies, and loading the selected line. Requests take their handler and method names
 * from the shared Constants fields, so each request method sets them just before it builds its
 * call. Line choices are written back into Constants.list and Constants.select, where
 * ChangeFragment and ChangePresenter read them. initWeb or onPingList must supply the web view
 * before any web method is called.
 */
package com.kz.newbox.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.kz.newbox.BuildConfig;
import com.kz.newbox.MainActivity;
import com.kz.newbox.R;
import com.kz.newbox.appcontent.AppRetrofitUtils;
import com.kz.newbox.base.BasePresenter;
import com.kz.newbox.base.Constants;
import com.kz.newbox.base.HttpDataRes;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.tools.AppTools;
import com.kz.newbox.tools.MyWebView;
import com.kz.newbox.tools.Utils;
import com.kz.newbox.view.MainView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MainPresenter extends BasePresenter<MainView> {

    private MyWebView webView;

    private static String TAG = "lwltest";

    public MainPresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(MainView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Stores the web view that every web method acts on; onPingList can also set it.
     */
    public void initWeb(MyWebView webView) {
        this.webView = webView;

    }

    /**
     * 加载延迟最低的路线
     */
    public void setAddress() {
        // Does nothing when the list is empty or when the first entry has no URL.
        if (Constants.list.size() > 0) {
            if (!TextUtils.isEmpty(Constants.list.get(0).getUrl())) {
                // Pings are read as numbers after a trailing " ms" is stripped. The comparison
                // below is strict, so on a tie the earliest index wins: pings "120 ms", "80 ms",
                // "80 ms" give best = 1.
                Double minPing = Double.parseDouble(Constants.list.get(0).getPing().replace(" ms", ""));
                int best = 0;
                for (int i = 0; i < Constants.list.size(); i++) {
                    if (!TextUtils.isEmpty(Constants.list.get(i).getPing())
                            && minPing > Double.parseDouble(Constants.list.get(i).getPing().replace(" ms", ""))) {
                        minPing = Double.parseDouble(Constants.list.get(i).getPing().replace(" ms", ""));
                        best = i;
                    }
                }
                Log.i(TAG, String.valueOf(best));
                webView.loadUrl(Constants.list.get(best).getUrl());
                // Only the chosen entry is flagged here; flags already set on other entries are
                // left as they are.
                Constants.list.get(best).setShow(true);
            }
        }
    }

    /**
     * 选择当前可用路线
     */
    String initUrl;


    /**
     * 返回上一级
     */
    public void onWebBack() {
        Log.e(TAG + " canGoBack=", "" + webView.canGoBack());
        // goBack and goForward run only when the history allows them, so at either end of the
        // history these methods do nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 向前进
     */
    public void onWebForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * 刷新当前页面
     */
    public void onWebRefresh() {
        webView.reload();
    }

    /**
     * 清除WebView全部缓存
     */
    public void onWebClear() {
        //清除浏览信息
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // Clears the WebView's own cache, including its disk files because the argument is true,
        // then its back/forward history and its saved form data.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        //清除缓存数据
        context.getCacheDir().delete();
        // Prunes the files older than 10 days from the app cache directory, going into its
        // subfolders; newer files stay.
        MainPresenter.clearCache(context, 10);
        // CookieSyncManager is created before the CookieManager calls, which then remove all
        // cookies, session cookies and expired ones.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeExpiredCookie();
        webView.setWebChromeClient(null);

    }

    /**
     * 获得路由
     */
    public void onRoad() {
        // The names are written to Constants first and passed to AppRetrofitUtils, which builds
        // the call from them.
        Constants.handler = "Api";
        Constants.method = "GetUrl";
        AppRetrofitUtils utils = new AppRetrofitUtils(context, Constants.handler, Constants.method, "");
        // The subscription is kept in subscriptions so cancleRequest can stop it. A code of "200"
        // hands the data list to the view. Any other code, or an error from the stream, shows the
        // server_error string as a toast.
        subscriptions.add(utils.onRoad().subscribe(new Action1<HttpDataRes<UrlBean>>() {
                         @Override
                         public void call(HttpDataRes<UrlBean> urlBeanHttpDataRes) {
                             if (urlBeanHttpDataRes.getCode().equals("200")) {
                                 getMvpView().onRoad(urlBeanHttpDataRes.getData().getList());
                             } else {
                                 getMvpView().showToast(context.getString(R.string.server_error));
                             }
                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             getMvpView().showToast(context.getString(R.string.server_error));
                         }
                     }
                ));
    }

    /**
     * 版本更新
     */
    public void getVersion() {
        Constants.handler = "Api";
        // Uses the same onRoad call as the line list, but with method GetVersion. On "200" it
        // passes the single payload object, a UrlBean with its version fields, to the view's
        // getVar.
        Constants.method = "GetVersion";
        AppRetrofitUtils utils = new AppRetrofitUtils(context, Constants.handler, Constants.method, "");
        subscriptions.add(utils.onRoad().subscribe(new Action1<HttpDataRes<UrlBean>>() {
                         @Override
                         public void call(HttpDataRes<UrlBean> urlBeanHttpDataRes) {
                             if (urlBeanHttpDataRes.getCode().equals("200")) {
                                 getMvpView().getVar(urlBeanHttpDataRes.getData().getObj());
                             } else {
                                 getMvpView().showToast(context.getString(R.string.server_error));
                             }
                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             getMvpView().showToast(context.getString(R.string.server_error));
                         }
                     }
                ));
    }

    /**
     * Makes the GetUrl request directly with OkHttp on a new thread instead of through
     * AppRetrofitUtils. The response body is logged and parsed as JSON, and parse errors are
     * printed.
     */
    public void onRoad2() {
        Constants.handler = "Api";
        Constants.method = "GetUrl";
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppTools.onOkHttpClient().newCall(onRequest("")).enqueue(
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String dataString = response.body().string();
                                Log.e("okhttp ->", "" + dataString);
                                try {
                                    JSONObject object = new JSONObject(dataString);
                                    JSONObject data = object.getJSONObject("data");
                                    if (data.getInt("error") == 0) {
                                        JSONObject list = data.getJSONObject("list");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );

            }
        }).start();
    }

    /**
     * Builds the POST to the API entry point. The form carries the API version, the safe code, the
     * current Constants handler and method, the given param, the app id as uuid and an empty
     * token. The body and the header both read Constants when this runs, so handler and method
     * must be set before the call.
     */
    private Request onRequest(String param) {
        FormBody body = new FormBody.Builder()
                .add("apiversion", BuildConfig.API_VERSION)
                .add("safecode", BuildConfig.SAFE_CODE)
                .add("handler", Constants.handler)
                .add("method", Constants.method)
                .add("param", param)
                .add("uuid", AppTools.getAppId(context))
                .add("token", "")
                .build();
        //获取加密数据
        String sign = BuildConfig.SAFE_CODE + Constants.method + Constants.handler + AppTools.getAppId(context) + BuildConfig.API_VERSION;
        return new Request.Builder()
                .url("http://api.example/index.php?s=/Home/Api/inlet")
                .addHeader("accessToken", Utils.encodeHmacSHA1(sign))
                .post(body)
                .build();
    }

    /**
     * 选择路线
     */
    public void onSelectRoad() {
        // Loads the URL of every entry whose show flag is set. After a pick in ChangeFragment only
        // one entry is flagged, so one page loads.
        Log.e(TAG + " 重新加载", "..........................................");
        for (int i = 0; i < Constants.list.size(); i++) {
            if (Constants.list.get(i).getShow()) {
                webView.loadUrl(Constants.list.get(i).getUrl());
            }
        }
    }

    /**
     * Deletes, depth first, the files and folders under dir last modified more than numDays days
     * ago, and returns how many deletions succeeded. Subfolders are handled before their own age
     * test, because File.delete removes only an empty directory, so a folder still holding newer
     * files stays. Example: numDays 10 gives a cutoff of now minus 864,000,000 ms, computed as a
     * long because DAY_IN_MILLIS is a long. A null or non-directory dir returns 0. Any exception
     * is logged and ends the scan, which then returns the count so far.
     */
    static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        if (dir == null || !dir.isDirectory()) {
            return deletedFiles;
        }
        try {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deletedFiles += clearCacheFolder(child, numDays);
                }
                if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
        }
        return deletedFiles;
    }

    /**
     * Starts the prune at the app cache directory and logs the number of files removed.
     */
    public static void clearCache(Context context, int numDays) {
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
    }

    /**
     * Probes every line at once, one thread per entry. Each thread opens a URLConnection to the
     * entry's URL, and a nonzero Date header in the reply counts as reachable. The winner is
     * flagged in Constants.list, stored in initUrl, Constants.select and mainActivity.itemSelect,
     * and passed to the view's getObj, which runs on the probe thread and not the main thread.
     * position indexes both the list argument and Constants.list, so the two must hold the same
     * entries in the same order. A line whose connection throws an IOException is skipped.
     */
    public void onPingList(ArrayList<UrlBean> list, MyWebView web, MainActivity mainActivity) {
        this.webView = web;
        for (int i = 0; i < list.size(); i++) {
            Log.e(TAG + "connect 111->", i + "  ");
            final int position = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL url = null;
                    try {
                        url = new URL(list.get(position).getUrl());
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        Log.e(TAG + "connect ->", position + "  data= " + connection.getDate());
                        // The probes run at the same time; only the first that answers picks the
                        // line, and none does once the screen is closed (the view is detached).
                        synchronized (MainPresenter.this) {
                            if (connection.getDate() > 0 && TextUtils.isEmpty(initUrl) && getMvpView() != null) {
                                Constants.list.get(position).setShow(true);
                                initUrl = Constants.list.get(position).getUrl();
                                Constants.select = position;
                                mainActivity.itemSelect = position;
                                Log.e(TAG + "connect over ->", position + "__________________  url= " + Constants.list.get(position).getUrl());
                                getMvpView().getObj(initUrl);
                            }
                        }
                    } catch (IOException e) {

                    }
                }
            }).start();
        }

    }

}
