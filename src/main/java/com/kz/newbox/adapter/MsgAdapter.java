/*
 * Shows a RecyclerView list of MessageBean entries, each row holding the message text and its
 * creation time as the bean returns them.
 */
package com.kz.newbox.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kz.newbox.R;
import com.kz.newbox.bean.MessageBean;
import com.kz.newbox.view.OnRecyclerListener;

import java.util.ArrayList;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Holder> {

    private Context context;
    private OnRecyclerListener onRecyclerListener;
    private ArrayList<MessageBean> list;

    public void setList(ArrayList<MessageBean> list) {
        // A null list is stored as an empty one, and nothing is redrawn until the RecyclerView is
        // notified.
        this.list = list == null ? new ArrayList<MessageBean>() : list;
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageBean bean = list.get(position);
        holder.contentTV.setText(bean.getMessage());
        holder.timeTV.setText(bean.getCreate_time());
    }

    @Override
    public int getItemCount() {
        // Before the first setList the list is null, and the RecyclerView gets zero rows.
        return list == null ? 0 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView contentTV;
        private TextView timeTV;

        /**
         * Both text views are looked up once per holder, so binding only sets text.
         */
        public Holder(View view) {
            super(view);
            contentTV = view.findViewById(R.id.contentTV);
            timeTV = view.findViewById(R.id.timeTV);
        }
    }
}
