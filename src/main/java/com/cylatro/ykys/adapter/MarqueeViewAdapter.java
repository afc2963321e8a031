/*
 * Builds the rows of an XMarqueeView for completed groups: each row is inflated from
 * marqueeview_item and bound to one CompleteGroupListBean. A row shows that group's entity avatars
 * in a horizontal RecyclerView and its completion time as text from TimeUtil. The constructor
 * stores the list and creates an avatar adapter. onBindView replaces that adapter with a new one
 * on each bind, so every bound row's RecyclerView gets its own adapter filled with its own
 * entities.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.bean.OrderGroupListBean;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class MarqueeViewAdapter extends XMarqueeViewAdapter<OrderGroupListBean.CompleteGroupListBean> {
    /**
     * Points to the avatar adapter created most recently; each onBindView call reassigns it.
     */
    private CommonAdapter<OrderGroupListBean.CompleteGroupListBean.EntityBeanX> adapter;
    private Context mContext;
    List<OrderGroupListBean.CompleteGroupListBean> mData;

    public MarqueeViewAdapter(List<OrderGroupListBean.CompleteGroupListBean> datas, Context context) {
        super(datas);
        this.mContext = context;
        this.mData = datas;
        // Calling size() here means a null list throws NullPointerException during construction.
        Log.i("TAG", "下班datas：" + datas.size());

        adapter = new CommonAdapter<OrderGroupListBean.CompleteGroupListBean.EntityBeanX>(mContext, R.layout.item_marqueeview_avatar) {
            @Override
            protected void convert(ViewHolder holder, OrderGroupListBean.CompleteGroupListBean.EntityBeanX entityBeanX, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                Log.i("TAG", "轮播：" + entityBeanX.getValue());
                ImageUtils.setCirclecrop(mContext, item_avatar, entityBeanX.getValue());
            }
        };
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Inflated with a null root, so layout_ attributes on the item's root are not resolved
        // against any parent.
        View view = mInflater.inflate(R.layout.marqueeview_item, null);
        return view;
    }

    @Override
    public void onBindView(View parent, View view, int position) {
        RecyclerView item_recyclerview = view.findViewById(R.id.item_recyclerview);
        TextView item_time = view.findViewById(R.id.item_time);
        View item_line = view.findViewById(R.id.item_line);

        // A fresh adapter per bind keeps each row's avatar list separate from the lists shown in
        // other rows.
        adapter = new CommonAdapter<OrderGroupListBean.CompleteGroupListBean.EntityBeanX>(mContext, R.layout.item_marqueeview_avatar) {
            @Override
            protected void convert(ViewHolder holder, OrderGroupListBean.CompleteGroupListBean.EntityBeanX entityBeanX, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                Log.i("TAG", "轮播：" + entityBeanX.getValue());
                ImageUtils.setCirclecrop(mContext, item_avatar, entityBeanX.getValue());
            }
        };

        // Even positions (0, 2, 4) show the divider line; odd ones (1, 3) set it to GONE so it
        // takes no space.
        int pos = position % 2;  //奇、偶数时返回不同的值

        item_line.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);

        // Horizontal and not reversed, so the avatars run left to right in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        item_recyclerview.setLayoutManager(linearLayoutManager);
        item_recyclerview.setAdapter(adapter);
        Log.i("TAG", "轮播position：" + position);
        // position must be a valid index into mData; setNewDatas receives that group's entity
        // list.
        adapter.setNewDatas(mData.get(position).getEntity());
        Date date = new Date();
        // The completion date is read through mDatas from the base class, and Date.setTime treats
        // it as epoch milliseconds.
        date.setTime(mDatas.get(position).getCompleteDate());
        item_time.setText(TimeUtil.getTimeFormatText(date));
    }
}
