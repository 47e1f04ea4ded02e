package com.evterel.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evterel.component.R;

import java.util.List;

/**
 * A pull-to-refresh list with a load-more footer: a SwipeRefreshLayout around a RecyclerView whose
 * adapter is wrapped to add the footer as the last row (spanning every column of a grid).
 * <p>
 * setRefreshing(true) shows the spinner and asks the listener to refresh, which is how callers
 * load their first page. While load-more is enabled, reaching the footer (by scrolling, or because
 * the list is too short to scroll) asks the listener for the next page once; no further request is
 * made until complete(), and none after onNoMore until load-more is enabled again or onLoadingMore.
 */
public class SwipeRecyclerView extends FrameLayout {

    private static final int TYPE_FOOTER = R.layout.view_swipe_recycler_footer;

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private FooterAdapter footerAdapter;
    private OnLoadListener listener;

    /**
     * Whether reaching the end asks for more; the footer follows it (footerShown).
     */
    private boolean loadMoreEnable;
    /**
     * Whether the footer row is in the adapter: changed only together with a notify.
     */
    private boolean footerShown;
    private boolean noMore;
    private String noMoreMsg;
    private boolean loadingMore;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkLoadMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        recyclerView = new RecyclerView(context) {
            @Override
            public void setLayoutManager(LayoutManager layout) {
                super.setLayoutManager(layout);
                applyFooterSpan();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A pull by the driver refreshes just as setRefreshing(true) does.
        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the adapter's rows followed by the footer. The adapter's own notify calls still
     * reach the list.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        footerShown = loadMoreEnable;
        recyclerView.setAdapter(footerAdapter);
        applyFooterSpan();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the spinner and calls onRefresh; false only hides the spinner.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        if (refreshing && listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Ends a refresh and a load-more alike, whichever is running.
     */
    public void complete() {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        updateFooter();
    }

    /**
     * Turns the footer and the load-more request on or off. Turning it on also leaves the
     * no-more state, as the caller has just learnt that there are more rows.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            noMore = false;
        }
        updateFooter();
        syncFooterRow();
    }

    /**
     * The footer shows msg and no more pages are asked for.
     */
    public void onNoMore(String msg) {
        noMore = true;
        noMoreMsg = msg;
        loadingMore = false;
        updateFooter();
    }

    /**
     * Puts the footer back to "loading" after onNoMore, so reaching it asks for more again.
     */
    public void onLoadingMore() {
        noMore = false;
        updateFooter();
    }

    private void checkLoadMore() {
        if (!loadMoreEnable || noMore || loadingMore || listener == null || footerAdapter == null) {
            return;
        }
        if (refreshLayout.isRefreshing() || footerAdapter.getInnerCount() == 0 || !isFooterVisible()) {
            return;
        }
        loadingMore = true;
        updateFooter();
        listener.onLoadMore();
    }

    private boolean isFooterVisible() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null || !footerShown) {
            return false;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (recyclerView.getChildViewHolder(child) instanceof FooterHolder) {
                return lm.getDecoratedTop(child) < recyclerView.getHeight()
                        && lm.getDecoratedBottom(child) > 0
                        && lm.getDecoratedLeft(child) < recyclerView.getWidth()
                        && lm.getDecoratedRight(child) > 0;
            }
        }
        return false;
    }

    /**
     * Adds or removes the footer row to match loadMoreEnable, outside any layout pass.
     */
    private void syncFooterRow() {
        if (footerAdapter == null || footerShown == loadMoreEnable) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(this::syncFooterRow);
            return;
        }
        footerShown = loadMoreEnable;
        // The whole list, not one row: callers may have changed their rows without a notify yet.
        footerAdapter.notifyDataSetChanged();
    }

    private void updateFooter() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            }
        }
    }

    private void applyFooterSpan() {
        // Also reached from the list's own constructor, before the field is set.
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            if (!(grid.getSpanSizeLookup() instanceof FooterSpanSizeLookup)) {
                grid.setSpanSizeLookup(new FooterSpanSizeLookup(grid, grid.getSpanSizeLookup()));
            }
        }
    }

    private boolean isFooterPosition(int position) {
        return footerAdapter != null && footerShown && position == footerAdapter.getInnerCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Gives the footer every column and the rows what the original lookup gives them.
     */
    private class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup original;

        FooterSpanSizeLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup original) {
            this.grid = grid;
            this.original = original;
        }

        @Override
        public int getSpanSize(int position) {
            return isFooterPosition(position) ? grid.getSpanCount() : original.getSpanSize(position);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progress;
        private final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.swipe_footer_progress);
            text = itemView.findViewById(R.id.swipe_footer_text);
            // A tap on a "loading" footer asks again, should reaching it not have.
            itemView.setOnClickListener(v -> checkLoadMore());
        }

        void bind() {
            if (noMore) {
                progress.setVisibility(GONE);
                text.setText(TextUtils.isEmpty(noMoreMsg) ? getContext().getString(R.string.swipe_no_more) : noMoreMsg);
            } else {
                progress.setVisibility(VISIBLE);
                text.setText(R.string.swipe_loading_more);
            }
        }
    }

    /**
     * The caller's adapter plus the footer as the last row. Every change the caller's adapter
     * announces is passed on at the same positions, the footer being after them all.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter inner;
        private boolean observing;

        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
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
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onStateRestorationPolicyChanged() {
                setStateRestorationPolicy(inner.getStateRestorationPolicy());
            }
        };

        FooterAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            setStateRestorationPolicy(inner.getStateRestorationPolicy());
        }

        int getInnerCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footerShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooterPosition(position) ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooterPosition(position) ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FooterHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_swipe_recycler_footer, parent, false));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
            return holder instanceof FooterHolder ? super.onFailedToRecycleView(holder) : inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof FooterHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
            if (!observing) {
                inner.registerAdapterDataObserver(observer);
                observing = true;
            }
            inner.onAttachedToRecyclerView(rv);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
            if (observing) {
                inner.unregisterAdapterDataObserver(observer);
                observing = false;
            }
            inner.onDetachedFromRecyclerView(rv);
        }
    }
}
