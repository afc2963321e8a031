/*
 * Lists the user's interaction messages in pages of 20 inside a pull-to-refresh container. intList
 * fetches the page held in page, replaces the adapter data when page is 1 and appends it
 * otherwise, and the refresh and load-more listeners set page before calling it. Each row shows an
 * icon picked from its message type and article category, the text and date, and an article image
 * when one is given. Tapping a row opens a user profile or one of three article detail screens.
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
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.UserMsgBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class InteractiveMsgActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerview;
    /**
     * 1-based page number shared by the listeners and by intList's callbacks, which read it when
     * the response arrives.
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
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("互动消息");
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdaper = new CommonAdapter<UserMsgBean.ListBean>(mContext, R.layout.item_interactive) {
            @Override
            protected void convert(ViewHolder holder, UserMsgBean.ListBean listBean, int position) {
                ImageView item_img_type = holder.getView(R.id.item_img_type);
                TextView item_count = holder.getView(R.id.item_count);
                TextView item_time = holder.getView(R.id.item_time);
                ImageView item_bg = holder.getView(R.id.item_bg);

                // Type 0 always gets the guanzhu icon; other types use articleCategory 0, 1 or 2,
                // and any other category leaves the image as it was.
                if (listBean.getType() == 0){
                    item_img_type.setImageResource(R.mipmap.img_type_guanzhu);
                }else {
                    if (listBean.getArticleCategory()==0){
                        item_img_type.setImageResource(R.mipmap.img_type_zan);
                    }else if (listBean.getArticleCategory()==1){
                        item_img_type.setImageResource(R.mipmap.img_type_shoucang);
                    }else if (listBean.getArticleCategory()==2){
                        item_img_type.setImageResource(R.mipmap.img_type_msg);
                    }

                }
                item_count.setText(listBean.getMsg());
                item_time.setText(listBean.getDate());


                // The image is shown only for a non-null, non-empty URL; otherwise it is set to
                // GONE, so a reused row does not show an earlier image.
                if (listBean.getArticleImg()!=null&&!listBean.getArticleImg().equals("")){
                    item_bg.setVisibility(View.VISIBLE);
                    ImageUtils.setImageUrl(mContext,item_bg,listBean.getArticleImg());
                }else {
                    item_bg.setVisibility(View.GONE);
                }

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
                // Resetting to 1 makes the success callback replace the list instead of appending
                // to it.
                page = 1;
                intList();
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request. On failure it is stepped back, and the
                // list is left unchanged.
                page++;
                intList();
            }
        });

        mAdaper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // type picks the kind of target: 0 opens the sender's profile and any other value
                // uses articleType.
                int top_type = mAdaper.getDatas().get(position).getType();
                int type = mAdaper.getDatas().get(position).getArticleType();
                if (top_type == 0) {
                    // formId is passed with its own type, whereas articleId below is turned into a
                    // string.
                    startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", mAdaper.getDatas().get(position).getFormId()));
                } else {
                    // An articleType of 1, 2 or 3 picks the topic, problem or show details screen;
                    // any other value does nothing.
                    if (type == 1) {
                        startActivity(new Intent(mContext, TopicDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                    } else if (type == 2) {
                        startActivity(new Intent(mContext, ProblemDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                    } else if (type == 3) {
                        startActivity(new Intent(mContext, ShowDetailsActivity.class).putExtra("id", String.valueOf(mAdaper.getDatas().get(position).getArticleId())));
                    }


                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    private void intList() {
        // The token comes from App's current user; 20 is the page size and page is the page to
        // load.
        DataManager.getInstance().getMsg(App.getInstance().getUser_2().getToken().getToken(), 1, 20, page)
                .subscribe(new Consumer<UserMsgBean>() {
                    @Override
                    public void accept(UserMsgBean userMsgBean) throws Exception {
                        if (page == 1) {
                            mAdaper.setNewDatas(userMsgBean.getList());
                        } else {
                            mAdaper.append(userMsgBean.getList());
                        }

                        // Ends the refresh or load animation. The error handler does the same.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a failed load-more is stepped back; a failed page 1 keeps page at 1
                        // and leaves the list as it was.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
