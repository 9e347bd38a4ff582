/*
 * MvpView whose onMessage callback receives a list of MessageBean items.
 */
package com.kz.newbox.view;

import com.kz.newbox.base.MvpView;
import com.kz.newbox.bean.MessageBean;

import java.util.ArrayList;

public interface MessageView extends MvpView {
    void onMessage(ArrayList<MessageBean> msgList);
}
