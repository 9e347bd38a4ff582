/*
 * Presenter for WebViewFragment. It only attaches and detaches the view through BasePresenter and
 * starts no requests.
 */
package com.kz.newbox.presenter;

import android.content.Context;

import com.kz.newbox.base.BasePresenter;
import com.kz.newbox.tools.MyWebView;
import com.kz.newbox.view.WebViewView;

public class WebViewPresent extends BasePresenter<WebViewView> {
    private MyWebView webView;

    public WebViewPresent(Context context) {
        super(context);
    }

    @Override
    public void attachView(WebViewView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
