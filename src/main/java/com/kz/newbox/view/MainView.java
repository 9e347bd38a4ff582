/*
 * MvpView with three callbacks: a UrlBean list, a URL string, and one UrlBean.
 */
package com.kz.newbox.view;

import com.kz.newbox.base.MvpView;
import com.kz.newbox.bean.UrlBean;

import java.util.ArrayList;

public interface MainView extends MvpView {
    void onRoad(ArrayList<UrlBean> list);

    void getObj(String url);

    void getVar(UrlBean bean);
}
