/*
 * Wraps each Observable that RxJava's stock Retrofit adapter builds for a service method, so
 * scheduling and error mapping are set once for every call instead of at each subscriber. get asks
 * the stock factory for an adapter and returns one that reports the same response type, so
 * Retrofit still picks the body converter for the inner type.
 */
package com.kz.newbox.appcontent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Scheduler;

/**
 * The RxJava call adapter, subscribed on subscribeScheduler and observed on observeScheduler; a
 * failure reaches the subscriber as a NetException through HttpResultFunc.
 */
public class RxThreadCallAdapater extends CallAdapter.Factory {

    /**
     * Created once per factory and reused for every service method that get is asked about.
     */
    private final RxJavaCallAdapterFactory factory = RxJavaCallAdapterFactory.create();
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    public RxThreadCallAdapater(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<?> delegate = factory.get(returnType, annotations, retrofit);
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <R> Observable<?> adapt(Call<R> call) {
                // The raw cast is needed because the wildcard delegate's adapt result has no
                // usable type. onErrorResumeNext comes after observeOn, so HttpResultFunc runs on
                // observeScheduler.
                return ((Observable) delegate.adapt(call))
                        .subscribeOn(subscribeScheduler)
                        .observeOn(observeScheduler)
                        .onErrorResumeNext(new HttpResultFunc());
            }
        };
    }
}
