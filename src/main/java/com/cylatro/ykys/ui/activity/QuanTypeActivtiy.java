/*
 * Shows a vertical list of circle categories and hands the one the user picks back to the activity
 * that opened this screen. initView sets up the title and layout manager, initAdapter builds the
 * adapter, initData fills it from DataManager.getTypes(), and initListener wires the back button
 * and row clicks. initAdapter must run before initData and initListener, because both use
 * mAdapter. A row click returns the category's value and key in a RESULT_OK intent and closes the
 * screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.HomeNewsBean;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 圈子分类
 */

public class QuanTypeActivtiy extends BaseSwipebackActivity {
    private TitleView titleView;
    private RecyclerView recyclerview;
    /**
     * Holds the fetched categories; the row click handler reads the clicked entry back out of this
     * adapter's data list.
     */
    private CommonAdapter<HomeNewsBean> mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_quanzi_type;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        recyclerview = findViewById(R.id.recyclerview);

        titleView.setTitleTv("圈子分类");
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void initAdapter() {
        // Each row shows only the bean's value in tv_name; the key is not displayed but is
        // returned to the caller on click.
        mAdapter = new CommonAdapter<HomeNewsBean>(mContext, R.layout.item_cicrle) {
            @Override
            protected void convert(ViewHolder holder, HomeNewsBean homeNewsBean, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(homeNewsBean.getValue());
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // On success the whole fetched list replaces the adapter data; on failure a toast is shown
        // and the list keeps its previous contents, which is empty on first load.
        DataManager.getInstance().getTypes().subscribe(new Consumer<List<HomeNewsBean>>() {
            @Override
            public void accept(List<HomeNewsBean> homeNewsBeen) throws Exception {
                mAdapter.setNewDatas(homeNewsBeen);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {


                // The click position indexes straight into the adapter's current data, so it
                // matches the row only while that list is unchanged since binding.
                HomeNewsBean homeNewsBean = mAdapter.getDatas().get(position);
                String name = homeNewsBean.getValue();
                String type = homeNewsBean.getKey();
                // The caller receives the display text as "name" and the key as "type"; for
                // example, a bean with key "3" and value "Dance" yields name "Dance" and type "3".
                setResult(RESULT_OK, new Intent()
                        .putExtra("name", name)
                        .putExtra("type", type));

                finish();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed, so they have no effect here.
                return false;
            }
        });
    }
}
