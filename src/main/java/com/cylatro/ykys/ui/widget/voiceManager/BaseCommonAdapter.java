/*
 * ListView adapter base holding items in a list it owns. add and remove refresh the list view.
 * clearAll always notifies the clear listener, while remove notifies it only when the removed item
 * was the last one. Subclasses supply getView.
 */
package com.cylatro.ykys.ui.widget.voiceManager;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 用的列表 adapter 基类；列表被清空（clearAll 或删掉最后一项）时回调 onClearListener
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    private onClearAllListener mClearAllListener;

    public BaseCommonAdapter(Context context) {
        mContext = context;
    }

    public void add(T t) {
        mDatas.add(t);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position throws from the list before any notification.
        mDatas.remove(position);
        notifyDataSetChanged();
        if (mDatas.isEmpty() && mClearAllListener != null) {
            mClearAllListener.onClearListener();
        }
    }

    public void clearAll() {
        mDatas.clear();
        notifyDataSetChanged();
        // Fires even if the list was already empty.
        if (mClearAllListener != null) {
            mClearAllListener.onClearListener();
        }
    }

    public List<T> getData() {
        // Returns the backing list itself; changing it directly skips notifyDataSetChanged and the
        // clear callback.
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when earlier items are removed.
        return position;
    }

    public void setOnClearAllListener(onClearAllListener listener) {
        mClearAllListener = listener;
    }

    public interface onClearAllListener {
        void onClearListener();
    }
}
