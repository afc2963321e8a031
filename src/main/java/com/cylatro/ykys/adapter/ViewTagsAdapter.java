/*
 * Feeds the tag cloud widget with users from a list of ExamBean. Each tag view shows the username
 * and a circle-cropped portrait, and tapping either the whole tag or the avatar starts
 * UserInfoActivity with that user's id. getCount, getItem and getView all read the same copied
 * list. getPopularity spreads the tags over five weight levels by position.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.bean.ExamBean;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.ui.widget.tagcloudlib.TagsAdapter;
import com.cylatro.ykys.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewTagsAdapter extends TagsAdapter {
    /**
     * Holds its own copy of the list's elements, so later additions or removals in the caller's
     * list do not reach the cloud.
     */
    private List<ExamBean> dataSet = new ArrayList<>();
    private Context mContext;


    public ViewTagsAdapter(@NonNull List<ExamBean> mList, Context context) {
        dataSet.clear();
        dataSet.addAll(mList);
        mContext = context;
    }


    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        // Inflated against parent without attaching, so the root gets the parent's layout params
        // and is left for the caller to add.
        View itemViewRelativeLayout = LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent, false);

        String username = dataSet.get(position).getUsername();

        TextView item_tv = itemViewRelativeLayout.findViewById(R.id.item_tv);
        ImageView img_view = itemViewRelativeLayout.findViewById(R.id.img_view);

        item_tv.setText(username);
        // String concatenation turns the portrait into text, so a null portrait becomes the text
        // "null".
        ImageUtils.setCirclecrop(context, img_view, dataSet.get(position).getPortrait() + "");

        //点击文字跳转
        itemViewRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", dataSet.get(position).getId()));
            }
        });

        //点击头像跳转
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", dataSet.get(position).getId()));
            }
        });

        return itemViewRelativeLayout;
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    //按位置循环分配权重
    @Override
    public int getPopularity(int position) {
        // Weights cycle from 0 to 4 with position regardless of the user's data; for example,
        // position 7 gets 7 % 5 = 2.
        return position % 5;
    }

    /**
     * Left empty, so theme color changes from the tag cloud leave the tag views unchanged.
     */
    @Override
    public void onThemeColorChanged(View view, int themeColor) {

    }

}
