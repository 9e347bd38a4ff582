/*
 * Contract for binding a view to a presenter and releasing it again.
 */
package com.kz.newbox.base;

public interface Presenter<V> {
    void attachView(V view);

    void detachView();
}
