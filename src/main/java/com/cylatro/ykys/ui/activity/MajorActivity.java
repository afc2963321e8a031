/*
 * Picker that lists the majors of one school. The intent supplies the school id and name.
 * initAdapter binds a CommonAdapter that shows each name, and initData fills it from
 * DataManager.getMajor, showing tv_null when the list is empty. Tapping a row ends the screen with
 * RESULT_OK, returning the tapped major's name and the college name passed back unchanged.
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
import com.cylatro.ykys.bean.MajorBean;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 院校专业：列出 school_id 对应院校的专业，点选后以 RESULT_OK 返回 major（专业名）和 college（院校名）。
 */
public class MajorActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private RecyclerView recyclerview;
    private TextView tv_null;
    private CommonAdapter<MajorBean> mAdapter;
    private int school_id;
    private String college;

    @Override
    protected int getLayout() {
        return R.layout.activity_major;
    }

    @Override
    protected void initIntent() {
        // Defaults to 0 when the extra is missing, and the request is still sent with that value.
        school_id = getIntent().getIntExtra("school_id", 0);
        college = getIntent().getStringExtra("college");
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        recyclerview = findViewById(R.id.recyclerview);
        tv_null = findViewById(R.id.tv_null);
        // Null if the "college" extra was not passed; the same value is later echoed back in the
        // result.
        titleView.setTitleTv(college);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<MajorBean>(mContext, R.layout.item_major) {
            @Override
            protected void convert(ViewHolder holder, MajorBean majorBean, int position) {
                TextView item_name = holder.getView(R.id.item_name);
                item_name.setText(majorBean.getName());
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        DataManager.getInstance().getMajor(school_id)
                .subscribe(new Consumer<List<MajorBean>>() {
                    @Override
                    public void accept(List<MajorBean> majorBeans) throws Exception {
                        mAdapter.setNewDatas(majorBeans);
                        // The empty view follows what the adapter now holds: an empty result shows
                        // tv_null, any rows hide it.
                        tv_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the list is left as it was and tv_null keeps its earlier
                        // visibility.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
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
                // position indexes the adapter's current list, so the returned name is the row
                // that was tapped. The college is returned alongside so the caller gets both
                // values in one result.
                setResult(RESULT_OK, new Intent()
                        .putExtra("major", mAdapter.getDatas().get(position).getName())
                        .putExtra("college", college));
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
}
