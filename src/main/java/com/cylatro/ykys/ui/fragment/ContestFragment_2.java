/*
 * Shows a vertical list of five identical rows, each loading one fixed remote image with rounded
 * corners. initAdapter adds blank NewsBean objects to set the row count, so nothing is fetched,
 * and initData and initListener stay empty.
 */
package com.cylatro.ykys.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.NewsBean;
import com.cylatro.ykys.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContestFragment_2  extends BaseFragment {

    private RecyclerView recyclerView;
    private CommonAdapter<NewsBean> mAdapter;
    private List<NewsBean> mList = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contest;
    }

    @Override
    protected void initView() {
        recyclerView = mView.findViewById(R.id.recyclerview);
    }

    @Override
    protected void initAdapter() {
        // convert does not use its NewsBean; each row gets the same URL, with the launcher icon as
        // the resource argument to ImageUtils.
        mAdapter = new CommonAdapter<NewsBean>(getActivity(), R.layout.item_contest) {
            @Override
            protected void convert(ViewHolder holder, NewsBean newsBean, int position) {
                ImageView img = holder.getView(R.id.item_img);
                ImageUtils.setRoundImageUrl(getActivity(),img,"http://img0.imgtn.bdimg.com/it/u=4103060811,952122109&fm=27&gp=0.jpg",R.mipmap.ic_launcher);

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        // Blank beans only decide how many rows appear; their contents never reach the screen.
        for (int i = 0; i < 5 ; i++){
            mList.add(new NewsBean());
        }
        mAdapter.setNewDatas(mList);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
