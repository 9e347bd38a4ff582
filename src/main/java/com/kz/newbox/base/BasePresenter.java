/*
 * Base presenter holding the Context, the attached view and the request subscriptions that
 * subclasses create.
 */
package com.kz.newbox.base;

import android.content.Context;

import rx.subscriptions.CompositeSubscription;

/**
 * The type parameter is named MvpView, so inside this class that name is the subclass's view type,
 * not the base interface.
 */
public class BasePresenter<MvpView> implements Presenter<MvpView> {

    public Context context;
    // Each request a presenter starts is added here, so that cancleRequest stops them all.
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * An RxJava CompositeSubscription that has been unsubscribed also unsubscribes anything added
     * to it later.
     */
    public void cancleRequest() {
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    private MvpView mvpView;

    @Override
    public void attachView(MvpView mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public MvpView getMvpView() {
        return mvpView;
    }
}
