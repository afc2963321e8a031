/*
 * Describes one item type in a multi-type list: its layout, its matching test and its binding
 * step.
 */
package com.cylatro.ykys.adapter.RecyclerViewAdapter.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    /**
     * 判断条目类型
     */
    boolean isForViewType(T item,int position);
    void convert(ViewHolder holder,T t,int position);
}
