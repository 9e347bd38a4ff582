/*
 * Base for the app's fragments: it inflates the layout given by setLayoutId, keeps that view for
 * reuse, and lets subclasses find their widgets in initView. It also implements MvpView, so any
 * presenter attached to a fragment can show it a toast.
 */
package com.kz.newbox.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class BaseFragment extends Fragment implements MvpView {
    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs only when view is still null, so widget lookups and presenter setup happen
        // once per fragment instance, even when the fragment's view is created again.
        if (view == null) {
            view = inflater.inflate(setLayoutId(), container, false);
            initView();
        }
        // 缓存的contentView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除，要不然会发生这个contentView已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 here, which is not a layout, so every subclass must override it before the first
     * onCreateView.
     */
    public int setLayoutId() {
        return 0;
    }

    public void initView() {

    }

    public Context onContext() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
