/*
 * Abstract data source for a tag cloud: subclasses supply tag views, their count, items and
 * popularity values, and recolour a view when the theme colour changes. Change notices go to one
 * listener that the owning code registers.
 */
package com.cylatro.ykys.ui.widget.tagcloudlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {

    public abstract View getView(Context context, int position, ViewGroup parent);
    public abstract void onThemeColorChanged(View view, int themeColor);
    public abstract int getPopularity(int position);
    public abstract int getCount();
    public abstract Object getItem(int position);

    private TagsAdapter.OnDataSetChangeListener onDataSetChangeListener;

    /**
     * Requires a listener registered through setOnDataSetChangeListener beforehand, because the
     * call is forwarded to it directly.
     */
    public final void notifyDataSetChanged() {
        onDataSetChangeListener.onChange();
    }


    protected interface OnDataSetChangeListener {
         void onChange();
    }

    protected void setOnDataSetChangeListener(TagsAdapter.OnDataSetChangeListener onDataSetChangeListener) {
        this.onDataSetChangeListener = onDataSetChangeListener;
    }
}
