/*
 * Shows the signed-in user's system messages in a pull-to-refresh list and opens the related
 * article when a message is tapped. initData builds the adapter and loads the first page.
 * initListener wires up refresh, load-more and item taps, and it reads mAdaper, so it depends on
 * initData having created it. The page field is shared between the listeners and intList: the
 * listeners set it, and intList requests that page, then replaces or appends the list, stepping
 * the counter back when a load-more fails.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.UserMsgBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

public class SystemMsgActivity extends BaseSwipebackActivity {
    private SpringView springView;
    private TitleView titleView;
    private RecyclerView recyclerview;

    /**
     * Page number sent to the server, starting at 1; on page 1 the list is replaced instead of
     * appended.
     */
    private int page = 1;
    private CommonAdapter<UserMsgBean.ListBean> mAdaper;

    @Override
    protected int getLayout() {
        return R.layout.activity_interactive;
    }

    @Override
    protected void initView() {
        springView = findViewById(R.id.springView);
        recyclerview = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.titleView);

        // Both a header and a footer are set so that pull-down refresh and pull-up load-more each
        // show their indicator.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("系统消息");

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Each row binds only the message text and date; the tap handler reads the article fields
        // from the same ListBean.
        mAdaper = new CommonAdapter<UserMsgBean.ListBean>(mContext, R.layout.item_interactive2) {
            @Override
            protected void convert(ViewHolder holder, final UserMsgBean.ListBean listBean, final int position) {
                TextView item_count = holder.getView(R.id.item_count);
                TextView item_time = holder.getView(R.id.item_time);
                item_count.setText(listBean.getMsg());
                item_time.setText(listBean.getDate());
            }
        };
        recyclerview.setAdapter(mAdaper);
        intList();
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
                // Resetting to 1 makes intList replace the whole list rather than append rows that
                // are already shown.
                page = 1;
                intList();
            }

            @Override
            public void onLoadmore() {
                // Incremented before the request; if the request fails, intList steps it back so
                // the next pull retries the same page.
                page += 1;
                intList();
            }
        });
        mAdaper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Article type picks the detail screen: 1 topic, 2 problem, 3 show. Any other
                // value ignores the tap. The numeric article id is passed as a String extra named
                // "id".
                int type = mAdaper.getDatas().get(position).getArticleType();
                if (type == 1) {
                    startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                } else if (type == 2) {
                    startActivity(new Intent(mContext, ProblemDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                } else if (type == 3) {
                    startActivity(new Intent(mContext, ShowDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void intList() {
        // Requests 20 messages for the current page, authenticated with the stored user's token.
        DataManager.getInstance().getMsg(App.getInstance().getUser_2().getToken().getToken(), 0, 20, page)
                .subscribe(new Consumer<UserMsgBean>() {
                    @Override
                    public void accept(UserMsgBean userMsgBean) throws Exception {
                        // Example: after two pull-ups page is 3, so the result is appended; a
                        // pull-down resets page to 1 and the result replaces everything.
                        if (page == 1) {
                            mAdaper.setNewDatas(userMsgBean.getList());
                        } else {
                            mAdaper.append(userMsgBean.getList());
                        }
                        // Called on both success and error so the refresh or load-more indicator
                        // always stops.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Example: a failed load of page 3 sets page back to 2, so the next
                        // pull-up asks for 3 again; page never drops below 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
