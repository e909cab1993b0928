/*
 * Feeds a two-level list in which each outer row shows a MyTask's date and holds its own vertical
 * RecyclerView driven by a MyTaskSecondAdapter. The inner list and its adapter are built once per
 * holder in onCreateViewHolder and then reused. onBindViewHolder only swaps the inner data, so a
 * recycled row shows the tasks of the day it is now bound to.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bean.MyTask;

import java.util.ArrayList;

/**
 * One row a day: the date and a nested list of that day's tasks.
 */
public class MyTaskFirstAdapter extends RecyclerView.Adapter<MyTaskFirstAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; it stays null until setDatas, and getItemCount reports that
     * as zero rows.
     */
    private ArrayList<MyTask> mDatas;

    public MyTaskFirstAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_my_task_first, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_item_my_task_first_date);
        holder.rvItems = (RecyclerView) view.findViewById(R.id.rv_item_my_task_first);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvItems.setLayoutManager(manager);
        // One inner adapter per holder, kept in the holder so binding reuses it instead of
        // building a new one for each row.
        holder.adapter = new MyTaskSecondAdapter(context);
        holder.rvItems.setAdapter(holder.adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDate.setText(mDatas.get(position).getDate());
        // MyTaskSecondAdapter.setDatas does not notify
        holder.adapter.setDatas(mDatas.get(position).getItem());
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the list.
     */
    public void setDatas(ArrayList<MyTask> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private RecyclerView rvItems;
        private MyTaskSecondAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
