/*
 * Fetches the message list for MessageFragment. onMessage sets the shared handler and method,
 * builds the request through AppRetrofitUtils and keeps the subscription so cancleRequest can stop
 * it.
 */
package com.kz.newbox.presenter;

import android.content.Context;

import com.kz.newbox.R;
import com.kz.newbox.appcontent.AppRetrofitUtils;
import com.kz.newbox.base.BasePresenter;
import com.kz.newbox.base.Constants;
import com.kz.newbox.base.HttpDataRes;
import com.kz.newbox.bean.MessageBean;
import com.kz.newbox.view.MessageView;

import rx.functions.Action1;

public class MessagePresenter extends BasePresenter<MessageView> {
    public MessagePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(MessageView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * A response with code "200" passes data.list to the view's onMessage. Any other code, or an
     * error from the stream, shows the server_error toast. Both callbacks call getMvpView(), which
     * returns null once detachView has run; MessageFragment.onDestroy cancels the request before
     * it detaches the view.
     */
    public void onMessage() {
        Constants.handler = "Api";
        Constants.method = "GetMessage";
        AppRetrofitUtils utils = new AppRetrofitUtils(context, Constants.handler, Constants.method, "");
        subscriptions.add(utils.onMessage().subscribe(new Action1<HttpDataRes<MessageBean>>() {
                         @Override
                         public void call(HttpDataRes<MessageBean> urlBeanHttpDataRes) {
                             if (urlBeanHttpDataRes.getCode().equals("200")) {
                                 getMvpView().onMessage(urlBeanHttpDataRes.getData().getList());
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

}
