/*
 * Shows one user's collected institutions as a paged list with pull-to-refresh and load-more, and
 * opens an institution's details screen on tap. The user id arrives through the arguments set by
 * newInstance and is read back in initView. initList then fetches a page of 20 for the current
 * page number and either replaces or appends the adapter's rows. The page field is shared by the
 * refresh listener, the load-more listener and the two response callbacks, and the error callback
 * rolls it back when a later page fails. After every response or error, an empty-state view is
 * shown if the adapter holds no rows.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.CollectInstitutionBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.InstitutionDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class CollectFragment_5 extends BaseSwipebacFragment {

    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;
    private CommonAdapter<CollectInstitutionBean.ListBean> mAdapter;
    /**
     * One-based page number sent with each request; 1 makes the next response replace the list,
     * and anything higher makes it append.
     */
    private int page = 1;

    /**
     * Per-instance value, read from the arguments that newInstance sets.
     */
    private int user_id;

    /**
     * Stores the id under the user_id argument key, which initView reads back; keeping it in the
     * arguments bundle lets it survive the system recreating the fragment.
     */
    public static CollectFragment_5 newInstance(int id) {
        CollectFragment_5 fragment = new CollectFragment_5();
        Bundle args = new Bundle();
        args.putInt("user_id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_school;
    }

    @Override
    protected void initView() {
        // Without arguments, user_id keeps its default of 0, and that value is sent with every
        // request.
        if (getArguments() != null) {
            user_id = getArguments().getInt("user_id");
        }
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
    }

    @Override
    protected void initAdapter() {
        // Each row shows the logo cropped to a circle, the name, and the collection count after a
        // fixed label; this uses recyclerview, so initView must already have run.
        mAdapter = new CommonAdapter<CollectInstitutionBean.ListBean>(getActivity(), R.layout.item_collect_school) {
            @Override
            protected void convert(ViewHolder holder, CollectInstitutionBean.ListBean collectNewsBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_collect = holder.getView(R.id.item_collect);

                ImageUtils.setCirclecrop(mContext, item_avatar,
                        collectNewsBean.getLogo());

                item_name.setText(collectNewsBean.getName());
                item_collect.setText("已收藏:" + String.valueOf(collectNewsBean.getCount()));
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Attaches the pull-down and pull-up indicators, then makes the first request while page
        // is still 1.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the rows instead of appending them.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // Advanced before the request; the error callback steps it back, so a failed load
                // of page 3 leaves page at 2 and the next load-more asks for 3 again.
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Looks up the clicked row by position in the adapter's list and passes its id,
                // telephone, collect flag, owner id and portrait, plus its name as userName.
                startActivity(new Intent(mContext, InstitutionDetailsActivity.class)
                        .putExtra("id",mAdapter.getDatas().get(position).getId())
                        .putExtra("phone",mAdapter.getDatas().get(position).getTelephone())
                        .putExtra("collect",mAdapter.getDatas().get(position).isCollect())
                        .putExtra("userId",mAdapter.getDatas().get(position).getUserInfo().getId())
                        .putExtra("userName",mAdapter.getDatas().get(position).getName())
                        .putExtra("userAvatar",mAdapter.getDatas().get(position).getUserInfo().getPortrait()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // The token comes from the current user held by App, and the page size is fixed at 20.
        DataManager.getInstance().getCollectInstitution(App.getInstance().getUser_2().getToken().getToken(), user_id, page, 20)
                .subscribe(new Consumer<CollectInstitutionBean>() {
                    @Override
                    public void accept(CollectInstitutionBean newsBeen) throws Exception {
                        // Page 1 replaces all rows so a refresh drops stale items; later pages are
                        // added to the end.
                        if (page == 1) {
                            mAdapter.setNewDatas(newsBeen.getList());
                        } else {
                            mAdapter.append(newsBeen.getList());
                        }
                        // Ends both the refresh and load-more animations, whichever one started
                        // this request.
                        springView.onFinishFreshAndLoad();
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only pages past the first are rolled back, so page never drops below 1;
                        // a failed refresh leaves the existing rows in place.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }
}
