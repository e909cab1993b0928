/*
 * Lists system messages, each showing its content and time under a fixed label. Tapping a row
 * opens MessageDetailActivity for that message's tid. setData replaces the list and addData
 * appends pages to it. The data stays null until setData is called.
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
import com.lansavik.riderside.jyg_riderside.activity.MessageDetailActivity;
import com.lansavik.riderside.jyg_riderside.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setData; getItemCount treats null as an empty list.
     */
    private List<MessageBean.MsgBean> mDatas;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MessageBean.MsgBean> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the stored list itself, so setData must already have stored a modifiable list;
     * null or empty pages are ignored.
     */
    public void addData(List<MessageBean.MsgBean> data) {
        if (data != null && data.size() > 0) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_notification, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // The four child views are found once per holder here and reused on every bind.
        holder.ll_item_mywallet = (LinearLayout) view.findViewById(R.id.ll_item_mywallet);
        holder.item_renwu_status = (TextView) view.findViewById(R.id.item_renwu_status);
        holder.item_renwu_name = (TextView) view.findViewById(R.id.item_renwu_name);
        holder.item_renwu_time = (TextView) view.findViewById(R.id.item_renwu_time);


        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.item_renwu_name.setText(mDatas.get(position).getContent());
        holder.item_renwu_time.setText(mDatas.get(position).getAddtime());
        // Every row gets the same fixed status label, whatever its data.
        holder.item_renwu_status.setText("系统消息");
        holder.ll_item_mywallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound and passes that item's tid
                // under the key "tid".
                context.startActivity(new Intent(context, MessageDetailActivity.class).putExtra("tid", mDatas.get(position).getTid()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_renwu_status;
        private TextView item_renwu_name;
        private TextView item_renwu_time;

        private LinearLayout ll_item_mywallet;

        ViewHolder(View view) {
            super(view);
        }
    }
}
