/*
 * Renders one row per MyTask.ItemBean, showing freight, shop name, destination, time and task
 * status. setDatas stores the list but sends no change notification. Without a list the adapter
 * reports zero rows.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bean.MyTask;

import java.util.List;

public class MyTaskSecondAdapter extends RecyclerView.Adapter<MyTaskSecondAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setDatas; getItemCount then reports 0.
     */
    private List<MyTask.ItemBean> mItemBeen;

    public MyTaskSecondAdapter(Context context) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_my_task_second, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Each text view is looked up once here so onBindViewHolder only sets text.
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_activity_item_my_task_second_price);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_item_my_task_second_time);
        holder.tvShop = (TextView) view.findViewById(R.id.tv_item_my_task_second_shop);
        holder.tvUser = (TextView) view.findViewById(R.id.tv_item_my_task_second_user);
        holder.tvCancel = (TextView) view.findViewById(R.id.tv_activity_item_my_task_second_cancel);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Freight is prefixed with the yuan sign as a string, so a freight of "5" shows as "￥5".
        holder.tvPrice.setText("￥"+mItemBeen.get(position).getFreight());
        holder.tvShop.setText(mItemBeen.get(position).getShopname());
        holder.tvUser.setText(mItemBeen.get(position).getDestination());
        holder.tvTime.setText(mItemBeen.get(position).getTime());

        // This view shows the task's status text as given.
        holder.tvCancel.setText(mItemBeen.get(position).getRw_status());
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows rather than an exception.
        return mItemBeen != null ? mItemBeen.size() : 0;
    }
    /**
     * Stores the reference only. Callers must call notifyDataSetChanged themselves, or set the
     * data before the list is first laid out.
     */
    public void setDatas(List<MyTask.ItemBean> datas){
        this.mItemBeen = datas;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice;
        private TextView tvShop;
        private TextView tvUser;
        private TextView tvTime;
        private TextView tvCancel;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
