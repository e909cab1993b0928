/*
 * Shows an order's goods as rows giving each item's name and its quantity, prefixed by the cheng
 * string. The list is held by reference; setBean swaps it without notifying the view, so the
 * caller has to trigger the redraw.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so the one-argument constructor gives zero rows rather than a null
     * list.
     */
    private List<GoodsBean> bean = new ArrayList<GoodsBean>();

    public OrderDetailAdapter(Context context) {
        this.context = context;
    }

    public OrderDetailAdapter(Context context, List<GoodsBean> bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_order_detail, null);

        ViewHolder holder = new ViewHolder(view);
        holder.tvDishName = view.findViewById(R.id.tv_item_order_detail_dish_name);
        holder.tvDishNum = view.findViewById(R.id.tv_item_order_detail_dish_num);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDishName.setText(bean.get(position).getGoodsName());
        // The quantity text is the cheng string followed by the item's goods number.
        holder.tvDishNum.setText(context.getString(R.string.cheng) + bean.get(position).getGoodsNum());
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return bean != null && bean.size() > 0 ? bean.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDishName, tvDishNum;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setBean(List<GoodsBean> bean) {
        this.bean = bean;
    }
}
