/*
 * Shows the user's blacklist as a paged list and lets each entry be removed or opened. initList
 * fetches 20 entries for the current page using the stored user token, replacing the adapter's
 * data on page 1 and appending otherwise. SpringView pull-to-refresh resets page to 1, and
 * load-more increments it, before each calls initList. Each row's button calls cancelBlacklist and
 * drops the row locally on success, while tapping a row opens UserInfoActivity with the entry's
 * id. initListener uses the adapter, so initAdapter has to have run before it.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.BlacklistBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class ReportActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerview;
    /**
     * One-based page number shared by refresh, load-more and initList; the success handler reads
     * it to choose between replacing and appending.
     */
    private int page = 1;
    private CommonAdapter<BlacklistBean.ListBean> adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_report_list;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        springView = findViewById(R.id.springView);
        recyclerview = findViewById(R.id.recyclerview);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        recyclerview = findViewById(R.id.recyclerview);
        titleView.setTitleTv("拉黑、屏蔽名单");
    }

    @Override
    protected void initAdapter() {
        // Each row binds the avatar as a circle crop, the user name, "ID: " followed by the
        // numeric id, and the autograph text from its ListBean.
        adapter = new CommonAdapter<BlacklistBean.ListBean>(mContext, R.layout.item_report_user) {
            @Override
            protected void convert(ViewHolder holder, BlacklistBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_id = holder.getView(R.id.item_id);
                TextView item_autograph = holder.getView(R.id.item_autograph);
                TextView item_bt_in = holder.getView(R.id.item_bt_in);
                ImageUtils.setCirclecrop(mContext, item_avatar, listBean.getPortrait());
                item_name.setText(listBean.getUserName());
                item_id.setText("ID: " + String.valueOf(listBean.getId()));
                item_autograph.setText(listBean.getAutograph());
                item_bt_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server call comes first: the local list changes only in the success
                        // consumer, and on failure the row stays where it is.
                        DataManager.getInstance().cancelBlacklist(App.getInstance().getUser_2().getToken().getToken(), listBean.getId())
                                .subscribe(new Consumer<ApiBean>() {
                                    @Override
                                    public void accept(ApiBean apiBean) throws Exception {
                                        // Removes the entry at the position passed to convert for
                                        // this row, then redraws the whole list.
                                        adapter.getDatas().remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "移除成功", Toast.LENGTH_SHORT).show();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                });
            }
        };
        // Vertical, non-reversed linear layout, so entries stack top to bottom in the order the
        // server returns them.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        initList();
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
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so that initList replaces the data instead of
                // appending to it.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // Load-more advances before the request: with page at 2, the request asks for page
                // 3 with 20 rows, and success appends them.
                page++;
                initList();
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The id extra carries the tapped row's ListBean id, read from the adapter's
                // current data at that position.
                startActivity(new Intent(mContext, UserInfoActivity.class)
                        .putExtra("id", adapter.getDatas().get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // The third argument, 20, is the page size; the token comes from the user object held by
        // App.
        DataManager.getInstance().blacklist(App.getInstance().getUser_2().getToken().getToken(), page, 20)
                .subscribe(new Consumer<BlacklistBean>() {
                    @Override
                    public void accept(BlacklistBean blacklistBean) throws Exception {
                        if (page == 1) {
                            // Page 1 results replace everything, so after a refresh the old rows
                            // are dropped even when the new list is shorter.
                            adapter.setNewDatas(blacklistBean.getList());
                        } else {
                            adapter.append(blacklistBean.getList());
                        }
                        // Ends the SpringView header or footer animation once results arrive; the
                        // error path makes the same call, so a failed request also ends it.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more leaves the page number where it was before the request.
                        if (page > 1) {
                            // For example, a load-more that moved page from 2 to 3 and then failed
                            // puts it back to 2, so the next load-more asks for page 3 again.
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
