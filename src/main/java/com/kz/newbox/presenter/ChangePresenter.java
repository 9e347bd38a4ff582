/*
 * Presenter for the line-picking screen. It reads the show flags in Constants.list to report which
 * line is selected.
 */
package com.kz.newbox.presenter;

import android.content.Context;

import com.kz.newbox.base.BasePresenter;
import com.kz.newbox.base.Constants;
import com.kz.newbox.view.ChangeView;

public class ChangePresenter extends BasePresenter<ChangeView> {
    public ChangePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(ChangeView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Returns the 1-based position of the last flagged entry as text, or "" when none is flagged.
     * For example, flags at indexes 1 and 3 give "4".
     */
    public String onSelectRoad() {
        String sel = "";
        for (int i = 0; i < Constants.list.size(); i++) {
            if (Constants.list.get(i).getShow()) {
                sel = String.valueOf(i + 1);
            }
        }
        return sel;
    }
}
