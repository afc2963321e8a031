/*
 * Builds single-layout lists on top of MultiItemTypeAdapter by registering one delegate that
 * matches every item and forwards binding to the subclass's convert. The data lives in the
 * adapter's own ArrayList, created in the constructor, and the methods below change it in place.
 */
package com.cylatro.ykys.adapter.RecyclerViewAdapter;

import android.content.Context;

import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ItemViewDelegate;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器，子类只需实现 convert
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId) {
        super(context, new ArrayList<T>());
        mLayoutId = layoutId;
        // This is the only delegate and it always matches, so it gets view type 0 and every row
        // uses mLayoutId.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * 替换全部数据（复制到适配器自己的列表，null 视为空）并刷新
     */
    public void setNewDatas(List<T> datas) {
        // When getDatas() is passed back in, the clear is skipped; otherwise it would empty the
        // list before copying it onto itself.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 分页加载：追加到末尾并整体刷新
     */
    public void append(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾，只通知新插入的区间，已排好的瀑布流条目保持不动
     */
    public void addData(List<T> datas) {
        int start = mDatas.size();
        // A null list throws here, unlike append and setNewDatas, which treat null as nothing to
        // add.
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    /**
     * 追加到末尾并整体刷新：列表放在按内容定高的外层里（setHasFixedSize 时区间通知不会重新测量），
     * 整体刷新让 RecyclerView 重新测量高度
     */
    public void addData2(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
