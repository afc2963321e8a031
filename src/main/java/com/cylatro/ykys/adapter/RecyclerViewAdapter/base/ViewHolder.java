/*
 * A RecyclerView holder shared by the adapters. It inflates a layout without attaching it to the
 * parent and caches child views by id in a SparseArray, so repeated binds skip findViewById.
 */
package com.cylatro.ykys.adapter.RecyclerViewAdapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的列表条目 holder：按 id 查找子控件并缓存
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 通过 id 获取控件，第一次查找后缓存；返回值按调用处的类型转换
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id that is not found is looked up again on each call, because a cached null reads as
        // absent. Asking for the wrong view type fails with ClassCastException at the caller's
        // assignment, not here.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
