/*
 * Contract each view implements so presenters can show it a short message.
 */
package com.kz.newbox.base;

public interface MvpView {
    public void showToast(String msg);
}
