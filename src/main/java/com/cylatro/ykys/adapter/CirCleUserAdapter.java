/*
 * Shows circle members as a RecyclerView list, binding each AZItemEntity to a name text and a
 * circle-cropped avatar loaded through ImageUtils. The list passed to the constructor is held by
 * reference, not copied, so the caller's later changes appear after a refresh.
 * getSortLettersFirstPosition scans that same list for a letter-index sidebar, which relies on the
 * entries already being sorted by first letter.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.ui.widget.azlist.AZItemEntity;
import com.cylatro.ykys.utils.ImageUtils;

import java.util.List;

/**
 * 圈子成员的 A-Z 列表：条目按首字母排好，侧边栏按字母找到该组的第一个位置
 */
public class CirCleUserAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;
    private List<AZItemEntity<String>> mDataList;

    public CirCleUserAdapter(Context context, List<AZItemEntity<String>> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, R.layout.item_circle_user);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView text_item_name = holder.getView(R.id.text_item_name);
        ImageView item_avatar = holder.getView(R.id.item_avatar);
        text_item_name.setText(mDataList.get(position).getValue());
        ImageUtils.setCirclecrop(mContext, item_avatar, mDataList.get(position).getAvatar());
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 首字母为 letters 的第一个条目位置，没有则返回 -1
     */
    public int getSortLettersFirstPosition(String letters) {
        // A null list or a null letter returns -1 instead of throwing. The scan is linear and
        // returns the first match, so for entries A, A, B the letter "B" yields 2.
        if (mDataList == null || letters == null) return -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (letters.equals(mDataList.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }
}
