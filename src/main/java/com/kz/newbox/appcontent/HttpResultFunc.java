/*
 * Maps any error into an Observable that fails with the NetException built by ExceptionApi.
 */
package com.kz.newbox.appcontent;

import rx.Observable;
import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<Throwable,Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ExceptionApi.excuteException(throwable));
    }
}
