/*
 * Shows server messages in a list. initView binds MsgAdapter to a local list and asks
 * MessagePresenter for the messages. The reply arrives through onMessage, which refills the list
 * and redraws it.
 */
package com.kz.newbox.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kz.newbox.R;
import com.kz.newbox.adapter.MsgAdapter;
import com.kz.newbox.base.BaseFragment;
import com.kz.newbox.bean.MessageBean;
import com.kz.newbox.presenter.MessagePresenter;
import com.kz.newbox.view.MessageView;

import java.util.ArrayList;

/**
 * 消息提示
 */
public class MessageFragment extends BaseFragment implements MessageView {

    private MsgAdapter adapter;
    private RecyclerView recycleView;
    private MessagePresenter presenter;
    private ArrayList<MessageBean> list;

    @Override
    public void initView() {
        // The list is created before the adapter gets it, so the first draw shows an empty list
        // until the reply comes.
        list = new ArrayList<>();
        recycleView = view.findViewById(R.id.recycleView);
        presenter = new MessagePresenter(onContext());
        presenter.attachView(this);
        recycleView.setLayoutManager(new LinearLayoutManager(onContext()));
        adapter = new MsgAdapter();
        adapter.setList(list);
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        presenter.onMessage();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public void onMessage(ArrayList<MessageBean> msgList) {
        // The list is refilled in place and handed to the adapter again before the redraw, and an
        // empty msgList clears the screen.
        list.clear();
        list.addAll(msgList);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending message request, then detaches so the presenter drops this fragment.
        presenter.cancleRequest();
        presenter.detachView();
    }
}
