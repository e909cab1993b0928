/*
 * Builds the notification center list: a fixed first row that opens MessageActivity, followed by
 * one row per NotificationCenter entry. Data rows are read at position minus one because of that
 * extra row. The row count is therefore always one more than the data size, and 1 when no data is
 * set. It reuses the item_my_notification layout that MessageAdapter also inflates.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.activity.MessageActivity;
import com.lansavik.riderside.jyg_riderside.bean.NotificationCenter;

import java.util.ArrayList;

public class NotificationCentetAdapter extends RecyclerView.Adapter<NotificationCentetAdapter.ViewHolder> {
    private Context context;
    private MyTaskSecondAdapter adapter = null;
    /**
     * Null until setDatas; the fixed first row still shows in that case.
     */
    private ArrayList<NotificationCenter> mDatas;

    public NotificationCentetAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds share this one layout and view type, so holders are recycled between
        // them.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_notification, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        holder.ll_item_mywallet = (LinearLayout) view.findViewById(R.id.ll_item_mywallet);
        holder.item_renwu_status = (TextView) view.findViewById(R.id.item_renwu_status);
        holder.item_renwu_name = (TextView) view.findViewById(R.id.item_renwu_name);
        holder.item_renwu_time = (TextView) view.findViewById(R.id.item_renwu_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // the first row is a fixed entry that opens the announcements list
        if (position == 0) {
            // The fixed row's label and prompt texts are set on every bind, because the recycled
            // holder may still carry a data row's texts.
            holder.item_renwu_status.setText("活动公告");
            holder.item_renwu_name.setText("点击查看活动公告");
            // Clears any date left over from a data row that previously used this holder.
            holder.item_renwu_time.setText("");
            holder.ll_item_mywallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MessageActivity.class));
                }
            });
        }else{
            // Removes the announcements click a recycled holder may still carry from row 0, so
            // data rows are not clickable.
            holder.ll_item_mywallet.setOnClickListener(null);
            // Data index is position - 1: adapter position 1 reads entry 0.
            if (mDatas.get(position - 1) != null) {
                holder.item_renwu_status.setText(mDatas.get(position - 1).getTitle());
                holder.item_renwu_name.setText(mDatas.get(position - 1).getContent());
                // Keeps characters 5 through 15 of the date string, dropping the first five. A
                // date shorter than 16 characters throws StringIndexOutOfBoundsException.
                String date = mDatas.get(position - 1).getDate().substring(5, 16);
                holder.item_renwu_time.setText(date);
            }
        }

    }

    @Override
    public int getItemCount() {

        // One extra row for the fixed entry: three entries give 4 rows, and a null list gives 1.
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    /**
     * Replaces the reference and redraws all rows, including the fixed one.
     */
    public void setDatas(ArrayList<NotificationCenter> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_renwu_status;
        private TextView item_renwu_name;
        private TextView item_renwu_time;

        private LinearLayout ll_item_mywallet;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
