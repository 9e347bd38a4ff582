/*
 * Shows one web page in a MyWebView. initView finds the view, attaches a WebViewPresent and loads
 * a fixed address. No presenter requests are started, so onDestroy only detaches the view.
 */
package com.kz.newbox.fragment;

import com.kz.newbox.R;
import com.kz.newbox.base.BaseFragment;
import com.kz.newbox.presenter.WebViewPresent;
import com.kz.newbox.tools.MyWebView;
import com.kz.newbox.view.WebViewView;

/**
 * 网页
 */
public class WebViewFragment extends BaseFragment implements WebViewView {

    private WebViewPresent present;
    private MyWebView webView;

    @Override
    public void initView() {
        webView = view.findViewById(R.id.webView);
        present = new WebViewPresent(onContext());
        present.attachView(this);

        webView.loadUrl("http://www.baidu.com");
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        present.detachView();
    }

}
