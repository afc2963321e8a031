/*
 * Base for ListView-style adapters whose rows are inflated from the single layout returned by
 * getItemLayout and filled in by convert. getView inflates a row only when no recycled view is
 * passed in, stores the row's ViewHolder in the view's tag and reuses it afterwards. Each
 * ViewHolder caches findViewById lookups by id. Row data come from the list in the beans field,
 * which refreshData replaces or extends and the getters return directly.
 */
package com.cylatro.ykys.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的构造基类
 */
public abstract class LoadSelfListAdapter<T> extends BaseAdapter {

    private List<T> beans = new ArrayList<>();

    private Activity activity;

    public LoadSelfListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null list keeps the empty list created with the field; any other list is kept by
     * reference, not copied.
     */
    public LoadSelfListAdapter(Activity activity, List<T> beans) {
        this.activity = activity;
        if (beans != null)
            this.beans = beans;
    }

    /**
     * 数据源
     *
     * @return 返回数据源
     */
    public List<T> getDataSource() {
        return beans;
    }

    /**
     * 下拉重新得到数据更新
     *
     * @param datas
     *            数据指针
     * @param isAppend
     *            是否是更新数据，false为下拉重新获得数据,其它为追加
     */
    public void refreshData(List<T> datas, boolean isAppend) {
        // Appending adds the new items to the current list; otherwise the caller's list itself
        // becomes the data source. A null argument empties the current list instead.
        if(datas != null && datas.size() >= 0){
        if (isAppend)
            beans.addAll(datas);
        else
            beans = datas;
        notifyDataSetChanged();
        }else{
            beans.clear();
            notifyDataSetChanged();
        }
    }


    //删除一条
    public void DeleteItem(int position){
        if(beans.size()>0 && beans !=null){
            // position must be a valid index into the current list.
            beans.remove(position);
            notifyDataSetChanged();
        }
    }
    public List<T> getAllList() {
        return beans;
    }

    public List<T> getDatas(){
        return beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when rows are removed or inserted.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, getItemLayout(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        T data = beans.get(position);
        convert(viewHolder, data, position);
        return convertView;
    }

    protected abstract int getItemLayout();

    protected abstract void convert(ViewHolder holder, T data, int position);

    public class ViewHolder {
        private View convertView;
        private final SparseArray<View> mViews;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            mViews = new SparseArray<View>();
        }

        public <P extends View> P getView(int viewId) {
            // Each id is looked up once per row view and then served from the cache.
            View view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }

            return (P) view;
        }
    }

}
