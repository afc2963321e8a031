/*
 * Lets one RecyclerView show rows of several layouts. Each ItemViewDelegate registered through
 * addItemViewDelegate gets the next integer as its view type. getItemViewType picks the first
 * delegate whose isForViewType accepts the item, and creation and binding look that delegate up
 * again by type. Click and long-click listeners are attached once per holder at creation and read
 * mOnItemClickListener at click time, so setOnItemClickListener works whether it is called before
 * or after rows exist.
 */
package com.cylatro.ykys.adapter.RecyclerViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ItemViewDelegate;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;

import java.util.List;

/**
 * 多种条目类型的列表适配器：每种类型由一个 ItemViewDelegate 提供布局和绑定
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Keys follow insertion order 0, 1, 2. getItemViewType walks them in ascending order, so
        // when several delegates match, the one added first wins.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(mDatas.get(position), position)) {
                return mDelegates.keyAt(i);
            }
        }
        // Reached when no delegate accepts the item, for example when none was registered.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    /**
     * 数据按 position 取；传给 convert 的位置是 holder 在 RecyclerView 里的位置，
     * 被 HeaderAndFooterWrapper 包裹时含头部数量
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        // Falls back to the layout position when the adapter position is not known yet.
        if (adapterPosition == RecyclerView.NO_POSITION) adapterPosition = holder.getLayoutPosition();
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), adapterPosition);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 点击回调的位置同样是 holder 在 RecyclerView 里的位置
     */
    private void setListener(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and the listener receives that value unchanged.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, the long press is reported as not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
