/*
 * Shows a paged feed of posts in a two-column staggered grid with pull-to-refresh and load-more.
 * initList fetches the page held in the page field, then replaces or appends the adapter data. On
 * failure it rolls page back so a later load-more retries the same page. Each item is either a
 * picture post (artShowType 0) with author, text and a like toggle, or a topic card (artShowType
 * 1), and a click opens the matching detail screen. The fragment listens on EventBus from initView
 * until onDestroy and drops an item when a type-7 MessageEvent names its id.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.ScreenUtils;
import com.cylatro.ykys.utils.SpaceItemDecoration;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowFragment_1 extends BaseFragment {

    private RelativeLayout view_null;

    private SpringView springView;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number sent by initList; refresh resets it to 1 and load-more increments it
     * before the call.
     */
    private int page = 1;

    private CommonAdapter<YsShowBean.ListBean> mAdapter;
    /**
     * Wraps mAdapter with an empty header view; Event notifies it along with mAdapter after a
     * removal.
     */
    private HeaderAndFooterWrapper headerAdapter;

    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_1;
    }

    @Override
    protected void initView() {
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        springView = mView.findViewById(R.id.springView);
        mRecyclerView = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);

        mRecyclerView.setHasFixedSize(true);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<YsShowBean.ListBean>(getActivity(), R.layout.item_show) {
            @Override
            protected void convert(ViewHolder holder, final YsShowBean.ListBean book, int position) {
                TextView tv_text = holder.getView(R.id.tv_recyclerview);
                ImageView imageView = holder.getView(R.id.img_recyclerview);
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_tv_huati = holder.getView(R.id.item_tv_huati);
                LinearLayout item_bottom = holder.getView(R.id.item_bottom);
                ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                TextView item_tv_zan = holder.getView(R.id.item_tv_zan);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Two columns share the screen width minus 80 px; on a 1080 px wide screen each
                // column is (1080 - 80) / 2 = 500 px wide.
                float itemWidth = (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - 80) / 2;
                layoutParams.width = (int) itemWidth;
                // A picture post keeps its image's aspect ratio at column width, capped at 700 px.
                // For example, at 500 px a 1000x1600 image gives scale 0.5 and 800 px, which is
                // clamped to 700, while a 1000x1200 image gives 600.
                if (book.getArtShowType() == 0) {
                    float scale = 0 + itemWidth / book.getImageWidth();
                    if (book.getImageHeight() * scale > 700) {
                        layoutParams.height = 700;
                    } else {
                        layoutParams.height = (int) (book.getImageHeight() * scale);
                    }
                } else if (book.getArtShowType() == 1) {
                    layoutParams.height = 700;
                }
                imageView.setLayoutParams(layoutParams);

                //按计算出的宽高居中裁剪图片
                RequestOptions myOptions = new RequestOptions()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop();

                if (book.getArtShowType() == 0) {
                    // Only the first picture of the post is shown, so getPictures must not be
                    // empty for a picture post.
                    Glide.with(getActivity()).load("" + book.getPictures().get(0)).apply(myOptions).into(imageView);
                    item_bottom.setVisibility(View.VISIBLE);

                    // Rebinds the like count, icon and click handler on every bind, because
                    // holders are reused across items.
                    cliCkZan(book, img_zan, item_bt_zan, item_tv_zan);

                    ImageUtils.setCirclecrop(mContext, item_avatar, "" + book.getUserInfo().getPortrait());
                    item_name.setText(book.getUserInfo().getUserName());
                    tv_text.setText(book.getContent());
                    // Cleared because holders are recycled between picture posts and topic cards,
                    // and text left from the other type would otherwise stay visible.
                    item_tv_huati.setText("");
                } else if (book.getArtShowType() == 1) {
                    Glide.with(getActivity()).load(R.mipmap.img_show_huati_bg).apply(myOptions).into(imageView);
                    item_bottom.setVisibility(View.GONE);
                    item_tv_huati.setText("#" + book.getContent() + "#");
                    tv_text.setText("");
                }
            }
        };

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gap strategy 0 is GAP_HANDLING_NONE, so the layout does not move items between spans to
        // close gaps.
        staggeredGridLayoutManager.setGapStrategy(0);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2, UIUtils.dip2Px(5, getContext())));

        headerAdapter = new HeaderAndFooterWrapper(mAdapter);
        headerAdapter.addHeaderView(View.inflate(getActivity(), R.layout.headview_null, null));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // The first load runs with page still at its initial value of 1.
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page = page + 1;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position is used directly as an index into mAdapter's data list.
                YsShowBean.ListBean bean = mAdapter.getDatas().get(position);
                // Picture posts open by id; every other type is treated as a topic and opens the
                // topic screen with its content and type 3.
                if (bean.getArtShowType() == 0) {
                    startActivity(new Intent(mContext, ShowDetailsActivity.class)
                            .putExtra("id", String.valueOf(bean.getId())));
                } else {
                    Intent intent = new Intent(mContext, HuaTiDetailActivity.class);
                    intent.putExtra("huati", bean.getContent());
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    /**
     * The callbacks read page when the response arrives, not the value it had when the request was
     * sent.
     */
    private void initList() {
        DataManager.getInstance().getShowList(App.getInstance().getUser_2().getToken().getToken(), 1, null, null, null, page)
                .subscribe(new Consumer<YsShowBean>() {
                    @Override
                    public void accept(YsShowBean ysShowBean) throws Exception {
                        // Page 1 replaces the data even if the response list is null, while later
                        // pages append only a non-null list. Every branch finishes the spring view
                        // so the header or footer stops spinning.
                        if (page == 1) {
                            mAdapter.setNewDatas(ysShowBean.getList());
                            springView.onFinishFreshAndLoad();
                        } else {
                            if (ysShowBean.getList() != null) {
                                mAdapter.addData(ysShowBean.getList());
                                springView.onFinishFreshAndLoad();
                            } else {
                                springView.onFinishFreshAndLoad();
                            }
                        }
                        // The empty view shows whenever the adapter holds no items after this
                        // update.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the increment from onLoadmore so the next load-more asks for the
                        // same page again; page 1 stays at 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * Shows the item's like state and count and toggles it on tap: a liked item sends the unlike
     * request, and any other item sends the like request. The bean, icon and count change only
     * after the request succeeds, so a failed call leaves them unchanged. Because the state lives
     * in the bean, the new count survives the holder being recycled.
     */
    private void cliCkZan(final YsShowBean.ListBean listBean, final ImageView img_zan, final RelativeLayout bt_zan, final TextView item_zan) {
        item_zan.setText(String.valueOf(listBean.getLikeCount()));
        img_zan.setImageResource(listBean.isLike() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listBean.isLike()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // For example, an item with 12 likes shows 11 after a
                                    // successful unlike.
                                    listBean.setLikeCount(listBean.getLikeCount() - 1);
                                    listBean.setLike(false);
                                    img_zan.setImageResource(R.mipmap.img_zan_no);
                                    img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                                    item_zan.setText(String.valueOf(listBean.getLikeCount()));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });

                } else {
                    DataManager.getInstance().topIcZan(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // For example, an item with 12 likes shows 13 after a
                                    // successful like.
                                    listBean.setLikeCount(listBean.getLikeCount() + 1);
                                    listBean.setLike(true);
                                    img_zan.setImageResource(R.mipmap.img_zan_in);
                                    img_zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
                                    item_zan.setText(String.valueOf(listBean.getLikeCount()));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            });

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册
        }
    }

    /**
     * Type 7 carries the id of a post to drop; only the first matching item is removed before the
     * loop stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getType() == 7) {
            int id = messageEvent.getId();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().remove(i);
                    mAdapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
