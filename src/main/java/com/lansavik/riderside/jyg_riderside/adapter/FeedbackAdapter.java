/*
 * Shows the feedback form's picked images as square tiles in a RecyclerView, followed by one "add
 * image" tile while fewer than four images are held. The list comes from the constructor, addData
 * or setDatas. onBindViewHolder decides per position whether it draws a stored image with a delete
 * icon or the add tile. Taps go out through the two nested callback interfaces: the add tile
 * reports the next free index, and a delete icon reports its own position. Both listeners must be
 * set before the user can tap, because the click handlers call them without a null check.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so addData can append before any list has been supplied; the
     * two-argument constructor or setDatas may replace it, including with null.
     */
    private List<ImageItem> datas = new ArrayList<>();
    private int num = 0;
    private itemOnClickListener listener = null;
    private itemDeleteOnClickListener deletelistener = null;

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    public FeedbackAdapter(Context context, List<ImageItem> datas) {
        this.context = context;
        this.datas = datas;

        if (datas != null)
            num = datas.size();
    }

    public itemOnClickListener getListener() {
        return listener;
    }

    public itemDeleteOnClickListener getDeletelistener() {
        return deletelistener;
    }

    public void setDeletelistener(itemDeleteOnClickListener deletelistener) {
        this.deletelistener = deletelistener;
    }

    /**
     * Appends in place to whatever list is currently stored, so that list must be modifiable; null
     * or empty input changes nothing and skips the redraw.
     */
    public void addData(List<ImageItem> add) {
        if (add != null && add.size() > 0) {
            datas.addAll(add);
            num += datas.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps the reference and redraws; a null list is accepted and leaves only the add tile.
     */
    public void setDatas(List<ImageItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(itemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_activity_feedback, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.ivFeedback = (ImageView) view.findViewById(R.id.iv_item_activity_feedback);
        holder.ivDelete = (ImageView) view.findViewById(R.id.iv_item_activity_delete);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.ivFeedback.getLayoutParams();
        // The tile edge is a fifth of MyApplication.width minus 40, so a width of 1080 gives 216 -
        // 40 = 176. It is reapplied on every bind.
        layoutParams.width = (MyApplication.width / 5) - 40;
        layoutParams.height = (MyApplication.width / 5) - 40;
        holder.ivFeedback.setLayoutParams(layoutParams);

        // The position < size test sends the extra trailing row to the add-tile branch. With two
        // images, positions 0 and 1 show images and position 2 is the add tile.
        if (datas != null && datas.size() > 0 && position < datas.size()) {
            Glide.with(context).load(datas.get(position).path).into(holder.ivFeedback);
            holder.ivFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The holder may have been used for the add tile before, which hid this icon, so it is
            // made visible again here.
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time.
                    deletelistener.onImgDeleteClick(position);
                }
            });
        } else {
            // trailing "add image" slot
            holder.ivDelete.setVisibility(View.GONE);
            // Overwrites any image Glide loaded into this recycled view with the add icon.
            holder.ivFeedback.setImageResource(R.drawable.bg_tianjia);
            holder.ivFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current count, which is the index the next image would take, or 0
                    // when no list is set.
                    listener.onImgClick(datas == null ? 0 : datas.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 1 row. Below four images there is one extra add row: three images give
        // 4 rows. At four or more the count is the size alone, so four images also give 4 rows,
        // with no add tile.
        return datas == null ? 1 : datas.size() < 4 ? datas.size() + 1 : datas.size();
    }

    /**
     * Holds the two image views, which onCreateViewHolder looks up once so binds avoid
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivFeedback;
        private ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the index at which a new image would be inserted.
     */
    public interface itemOnClickListener {
        void onImgClick(int position);
    }

    /**
     * Called with the adapter position of the image whose delete icon was tapped.
     */
    public interface itemDeleteOnClickListener {
        void onImgDeleteClick(int position);
    }
}
