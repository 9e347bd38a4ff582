/*
 * Shows a RecyclerView list of UrlBean entries, one row each with a label numbered from one and an
 * image that appears only when the entry's show flag is true. Row clicks pass the row's adapter
 * position to the listener set through setOnRecyclerListener.
 */
package com.kz.newbox.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.newbox.R;
import com.kz.newbox.bean.UrlBean;
import com.kz.newbox.view.OnRecyclerListener;

import java.util.ArrayList;

public class ChangeRoadAdapter extends RecyclerView.Adapter<ChangeRoadAdapter.Holder> {

    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder to load the label's
     * format string.
     */
    private Context context;
    private OnRecyclerListener onRecyclerListener;
    private ArrayList<UrlBean> list;

    public void setList(ArrayList<UrlBean> list) {
        // A null list is stored as an empty one, and the RecyclerView is not notified here.
        this.list = list == null ? new ArrayList<UrlBean>() : list;
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_change_road, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UrlBean bean = list.get(position);
        // GONE rather than INVISIBLE, so a hidden image takes no room in the row.
        holder.showIV.setVisibility(bean.getShow() ? View.VISIBLE : View.GONE);
        // The number is the position plus one, turned into a string, so the row at position 0 gets
        // "1" put into the format's placeholder.
        holder.nameTV.setText(String.format(context.getString(R.string.change_road_text), position + 1 + ""));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView nameTV;
        private ImageView showIV;

        public Holder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.nameTV);
            showIV = view.findViewById(R.id.showIV);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time, so one set after the row was bound
                    // still gets the click.
                    if (onRecyclerListener != null) {
                        onRecyclerListener.onItemClickListener(getPosition());
                    }
                }
            });
        }
    }
}
