/*
 * Shows a two-column grid of empty UserFriend cards as one page of a CustomViewpager. initView
 * registers the root view with the pager, builds the grid and fills it with six blank items. A
 * host holding a SpringView then calls setNewDatas to replace the grid with two items or append to
 * add two more, and each call ends the SpringView's refresh or load state. Both calls use
 * mAdapter, which only exists after initView has run.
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

public class TestFragment_two extends BaseSwipebacFragment {

    /**
     * The pager passed to getInstance for this instance. It is null when the system recreates
     * the fragment without calling getInstance.
     */
    private CustomViewpager customViewpager;

    public static TestFragment_two getInstance(CustomViewpager vp) {
        TestFragment_two homeOne = new TestFragment_two();
        homeOne.customViewpager = vp;
        return homeOne;
    }

    private List<UserFriend> list = new ArrayList<>();
    private CommonAdapter<UserFriend> mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.frgament_home_three;
    }

    @Override
    protected void initView() {
        if (customViewpager != null) {
            // Hands this fragment's root view to the pager under position 1. The null check covers
            // an instance that was not built through getInstance.
            customViewpager.setObjectForPosition(mView, 1);
        }
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getContext(), 2, FullyGridLayoutManager.VERTICAL, false);
        // Scrolling is turned off here and for nested scrolling below, so scroll gestures stay
        // with the enclosing container.
        gridLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new CommonAdapter<UserFriend>(getActivity(), R.layout.item_cardview) {
            @Override
            protected void convert(ViewHolder holder, UserFriend userFriend, int position) {
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);

        // These six blank entries go into the same list field that setNewDatas later clears and
        // refills.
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
     * Clears the shared list and shows two fresh items, then stops the SpringView animation.
     * mAdapter is null before initView.
     */
    public void setNewDatas(SpringView springView) {
        list.clear();
        list.add(new UserFriend());
        list.add(new UserFriend());
        mAdapter.setNewDatas(list);
        springView.onFinishFreshAndLoad();
    }

    /**
     * Builds a separate two-item list for the adapter, so the list field itself does not grow on
     * load-more.
     */
    public void append(SpringView springView) {
        List<UserFriend> mlist = new ArrayList<>();
        mlist.add(new UserFriend());
        mlist.add(new UserFriend());
        mAdapter.append(mlist);
        springView.onFinishFreshAndLoad();
    }
}
