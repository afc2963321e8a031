/*
 * Shows a fixed two-column grid of placeholder friend cards inside a pager page, with two methods
 * a parent calls to refill or extend it. getInstance keeps the pager, and initView registers this
 * fragment's view with it at position 0 and fills the grid with six empty UserFriend items.
 * setNewDatas and append each supply two empty items and then end the SpringView they are given,
 * so the caller's refresh or load finishes here. The item binding writes nothing, so every card
 * shows its layout as inflated.
 */
package com.cylatro.ykys.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.UserFriend;
import com.cylatro.ykys.ui.widget.CustomViewpager;

import java.util.ArrayList;
import java.util.List;

public class TestFragment_one extends BaseSwipebacFragment {

    /**
     * The pager passed to getInstance for this instance. It is null when the system recreates
     * the fragment without calling getInstance.
     */
    private CustomViewpager customViewpager;
    private RecyclerView mRecyclerView;
    private List<UserFriend> list = new ArrayList<>();
    private CommonAdapter<UserFriend> mAdapter;


    public static TestFragment_one getInstance(CustomViewpager vp) {
        TestFragment_one homeOne = new TestFragment_one();
        homeOne.customViewpager = vp;
        return homeOne;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frgament_home_three;
    }

    @Override
    protected void initView() {
        // customViewpager is null here if getInstance did not create this instance.
        if (customViewpager != null) {
            customViewpager.setObjectForPosition(mView, 0);
        }
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        // Scrolling is turned off both in the layout manager and for nested scrolling, so the grid
        // never scrolls on its own.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getContext(), 2, FullyGridLayoutManager.VERTICAL, false);
        gridLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new CommonAdapter<UserFriend>(getActivity(), R.layout.item_cardview) {
            @Override
            protected void convert(ViewHolder holder, UserFriend userFriend, int position) {


            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        list.add(new UserFriend());
        list.add(new UserFriend());
        list.add(new UserFriend());
        list.add(new UserFriend());
        list.add(new UserFriend());
        list.add(new UserFriend());
        mAdapter.setNewDatas(list);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    /**
     * initView must have run first, because mAdapter is created there. The field list is cleared
     * and refilled with two items, and then the adapter receives it.
     */
    public void setNewDatas(SpringView springView) {
        list.clear();
        list.add(new UserFriend());
        list.add(new UserFriend());
        mAdapter.setNewDatas(list);
        springView.onFinishFreshAndLoad();
    }

    /**
     * The two items go in a separate list that is appended to the adapter, so the field list is
     * left unchanged.
     */
    public void append(SpringView springView) {
        List<UserFriend> mlist = new ArrayList<>();
        mlist.add(new UserFriend());
        mlist.add(new UserFriend());
        mAdapter.append(mlist);
        springView.onFinishFreshAndLoad();
    }

}
