/*
 * Adds a status footer after another RecyclerView adapter's rows and turns the footer's appearance
 * into load requests. Inner rows keep their own positions and view types, and the footer sits at
 * position inner.getItemCount(). Appearance is detected both when the footer is bound and by a
 * scroll listener. Both paths go through arrive(), which the arrived flag limits to one request
 * per stay. The caller answers with showLoadComplete(), showLoadError() or new rows in the inner
 * adapter.
 */
package com.lansavik.riderside.jyg_riderside.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps an adapter and adds one footer row after its rows. The footer shows loading, failed (tap
 * to retry) or complete. Reaching the footer calls onLoadMore() once per arrival; the footer has
 * to leave the screen before the next arrival counts. showLoadComplete()/showLoadError() only
 * change the footer.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the inner adapter returns, or an inner row would be built
     * as a footer.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_COMPLETE = 2;

    private Context context;
    private RecyclerView.Adapter inner;
    private OnLoadListener listener;
    /**
     * Starts as loading, so the first footer bind asks for data.
     */
    private int state = STATE_LOADING;
    /** onLoadMore was already called for the footer's current stay on screen */
    private boolean arrived;
    /**
     * The most recently bound footer. State changes rewrite its text and have no visible effect
     * until a footer has been bound.
     */
    private TextView footerView;
    /**
     * Posts to the main looper, so onLoadMore runs on the UI thread after the current pass ends.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadMoreWrapper(Context context, RecyclerView.Adapter inner) {
        this.context = context;
        this.inner = inner;
        // Changes announced by the inner adapter itself are passed on; its positions are ours.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full change rather than as a moved range.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnLoadListener {
        void onRetry();

        void onLoadMore();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void showLoadComplete() {
        state = STATE_COMPLETE;
        updateFooter();
    }

    public void showLoadError() {
        state = STATE_ERROR;
        updateFooter();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: an inner adapter with 10 rows gives 11, with the footer
        // at position 10. With no rows, position 0 is the footer, and binding it asks for the
        // first page.
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView textView = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps act only in the error state; loading and complete footers ignore them.
                    if (state == STATE_ERROR && listener != null) {
                        state = STATE_LOADING;
                        // Counts this stay as arrived, so the scroll listener does not also call
                        // onLoadMore while the retry runs. onRetry is called at once, not posted.
                        arrived = true;
                        updateFooter();
                        listener.onRetry();
                    }
                }
            });
            return new FooterHolder(textView);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            footerView = (TextView) holder.itemView;
            updateFooter();
            // Covers a footer that shows up without a scroll, such as on the first layout of a
            // short list.
            if (state == STATE_LOADING) {
                arrive();
            }
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is added to every RecyclerView this adapter attaches to and is not removed
        // here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Keeps the listener quiet once the RecyclerView holds some other adapter.
                if (recyclerView.getAdapter() != LoadMoreWrapper.this) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager and passes this check. Other
                // layout managers never trigger loading from scrolling.
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // The footer is the last position. Once it scrolls out of view, arrived resets, so
                // the next appearance counts again.
                if (last == getItemCount() - 1) {
                    arrive();
                } else {
                    arrived = false;
                }
            }
        });
    }

    /**
     * The footer came into view: asks for more once. The call is posted so that the listener may
     * change the adapter, which RecyclerView forbids during a layout or scroll pass.
     */
    private void arrive() {
        // An appearance already counted, an error footer waiting for a tap, or a missing listener
        // all stop here. Complete does not: a complete footer that comes back into view switches
        // to loading and asks again.
        if (arrived || state == STATE_ERROR || listener == null) {
            return;
        }
        arrived = true;
        state = STATE_LOADING;
        updateFooter();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read again when the post runs, so clearing it in between drops
                // the request.
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // Any state other than loading or error shows the complete text.
        switch (state) {
            case STATE_LOADING:
                footerView.setText("正在加载...");
                break;
            case STATE_ERROR:
                footerView.setText("加载失败，点击重试");
                break;
            default:
                footerView.setText("没有更多了");
                break;
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
