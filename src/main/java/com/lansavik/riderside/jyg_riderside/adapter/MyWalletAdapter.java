/*
 * Renders wallet history rows: title, date, and the amount signed by the entry's state. setData
 * replaces the list and redraws it. With no list set the adapter shows zero rows.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.bean.MyWalletDetails;

import java.util.ArrayList;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder> {
    private Context context;
    private MyTaskSecondAdapter adapter = null;
    /**
     * Null until setData; getItemCount treats null as empty.
     */
    private ArrayList<MyWalletDetails> mDatas;

    public MyWalletAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params while
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_wallet, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.tvName = (TextView) view.findViewById(R.id.item_wallet_name);
        holder.item_wallet_time = (TextView) view.findViewById(R.id.item_wallet_time);
        holder.tv_wallet_money = (TextView) view.findViewById(R.id.tv_wallet_money);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Title and date are shown exactly as stored in MyWalletDetails.
        holder.tvName.setText(mDatas.get(position).getTitle());
        holder.item_wallet_time.setText(mDatas.get(position).getDate());
        // state "1" is income, anything else is an expense
        if (mDatas.get(position).getState().equals("1")) {
            // The sign is prepended to the money string: money "12.50" with state "1" shows
            // "+12.50", and with state "2" shows "-12.50".
            holder.tv_wallet_money.setText("+" + mDatas.get(position).getMoney());
        } else {
            holder.tv_wallet_money.setText("-" + mDatas.get(position).getMoney());
        }

    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Replaces the reference and triggers a full redraw.
     */
    public void setData(ArrayList<MyWalletDetails> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the three text views found in onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView item_wallet_time;
        private TextView tv_wallet_money;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
