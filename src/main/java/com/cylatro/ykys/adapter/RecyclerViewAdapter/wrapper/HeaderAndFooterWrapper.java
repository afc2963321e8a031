/*
 * Wraps an inner adapter so rows run headers, then inner items, then footers. getItemViewType,
 * onBindViewHolder and the span logic each convert a wrapper position by subtracting
 * getHeadersCount before calling the inner adapter. Header and footer views are fixed View objects
 * keyed by view types starting at 100000 and 200000, which keeps them apart from the inner
 * adapter's small types. onCreateViewHolder hands out the same View instance for its type.
 */
package com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;

/**
 * 给一个列表适配器加头部和尾部：头部在前、尾部在后，中间的位置减去头部数量后交给内部适配器。
 * 内部数据变化后要刷新本适配器（它才是设置给 RecyclerView 的那个）。
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are 100000 plus the header index, so the second header is 100001. Inner view
     * types at or above 100000 would be taken for headers in onCreateViewHolder.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mHeaderViews.get(viewType);
        if (view == null) view = mFootViews.get(viewType);
        if (view != null) {
            // 头尾布局通常不带父布局 inflate，没有 LayoutParams 时占满整行
            if (view.getLayoutParams() == null) {
                // Gives a header or footer that was inflated without a parent a full-width,
                // wrap-content row size.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return ViewHolder.createViewHolder(parent.getContext(), view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // For headers the index equals the position, so position 1 returns the key of the
            // second header added.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 2 headers and 5 items, position 7 is footer index 0 and gets type 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        // Inner view types pass through unchanged, so the inner adapter's onCreateViewHolder later
        // receives the types it produced.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views come fully built, so there is nothing to bind.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) return;
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    /**
     * 网格布局里头部、尾部占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Forwarded first so the inner adapter's own attach logic still runs. The layout manager
        // must already be set when this adapter is attached, or the span lookup is not installed.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so inner rows keep their span sizes. It is called with
            // wrapper positions, which include the headers.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderViewPos(position) || isFooterViewPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    /**
     * 瀑布流里头部、尾部占满一行
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The layout position of the holder just attached decides whether it is a header or a
        // footer.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }
}
