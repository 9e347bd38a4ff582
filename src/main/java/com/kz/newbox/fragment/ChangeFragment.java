/*
 * Screen for choosing a line by hand. It lists Constants.list through ChangeRoadAdapter and shows
 * the chosen line's 1-based number, which ChangePresenter derives from the entries' show flags. A
 * tap rewrites those flags so that only the tapped entry is flagged, and it updates
 * Constants.select, which the rest of the app reads.
 */
package com.kz.newbox.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kz.newbox.R;
import com.kz.newbox.adapter.ChangeRoadAdapter;
import com.kz.newbox.base.BaseFragment;
import com.kz.newbox.base.Constants;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.presenter.ChangePresenter;
import com.kz.newbox.view.ChangeView;
import com.kz.newbox.view.OnRecyclerListener;

import java.util.ArrayList;

/**
 * 更换路线
 */
public class ChangeFragment extends BaseFragment implements ChangeView, OnRecyclerListener {

    private ChangePresenter presenter;
    private ChangeRoadAdapter adapter;
    private RecyclerView recycleView;
    private TextView showNOTV;

    @Override
    public void initView() {
        recycleView = view.findViewById(R.id.recycleView);
        showNOTV = view.findViewById(R.id.showNOTV);
        presenter = new ChangePresenter(onContext());
        presenter.attachView(this);
        recycleView.setLayoutManager(new LinearLayoutManager(onContext()));
        adapter = new ChangeRoadAdapter();
        adapter.setList(Constants.list);
        adapter.setOnRecyclerListener(this);
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The change_road_show_text format receives the presenter's 1-based number, or an empty
        // string when no entry is flagged.
        showNOTV.setText(String.format(getString(R.string.change_road_show_text), presenter.onSelectRoad()));
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_change;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled first, and only then is the view detached from the
        // presenter.
        presenter.cancleRequest();
        presenter.detachView();
    }

    @Override
    public void onRoad(ArrayList<UrlBean> list) {

    }

    @Override
    public void onItemClickListener(int postion) {
        // Example: tapping position 2 in a four-entry list leaves the flags false, false, true,
        // false and sets select to 2, so the label then shows "3".
        Constants.select = postion;
        for (int i = 0; i < Constants.list.size(); i++) {
            Constants.list.get(i).setShow(i == postion);
        }
        adapter.setList(Constants.list);
        adapter.notifyDataSetChanged();
        showNOTV.setText(String.format(getString(R.string.change_road_show_text), presenter.onSelectRoad()));
    }
}
