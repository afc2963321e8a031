/*
 * Shows one topic's posts as a two-column staggered grid of cards, each with an image, author,
 * text and a like toggle, loaded page by page from the tag show list API. The topic id arrives in
 * a sticky EventBus MessageEvent, which also triggers the first load. setNewDatas and append reset
 * or advance the shared page counter before calling initList, which replaces or extends the
 * adapter data. A second event type removes a post by id, and tapping a card opens
 * ShowDetailsActivity with that post's id.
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
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.widget.CustomViewpager;
import com.cylatro.ykys.ui.widget.MyStaggeredGridLayoutManager;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.ScreenUtils;
import com.cylatro.ykys.utils.SpaceItemDecoration;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaTiDeatilFragment_three extends BaseSwipebacFragment {

    private CommonAdapter<YsShowBean.ListBean> mAdapter;
    private String content;
    private HeaderAndFooterWrapper headerAdapter;
    private RelativeLayout view_null;
    /**
     * 1-based page number of the last requested page; initList reads it to choose between
     * replacing and appending data.
     */
    private int page = 1;
    private CustomViewpager customViewpager;
    private RecyclerView mRecyclerView;
    /**
     * Topic id sent to the list API; it stays 0 until a type 6 event sets it.
     */
    private int huati_id;

    /**
     * The pager is stored on the instance rather than in arguments, so it is only set when the
     * fragment is created through this factory.
     */
    public static HuaTiDeatilFragment_three getInstance(CustomViewpager vp) {
        HuaTiDeatilFragment_three homeOne = new HuaTiDeatilFragment_three();
        homeOne.customViewpager = vp;
        return homeOne;
    }

    @Override
    protected void initInject() {
        super.initInject();
        // Hands this fragment's root view to the pager for position 2, and only when a pager was
        // supplied by getInstance.
        if (customViewpager != null)
            customViewpager.setObjectForPosition(mView, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_huati_3;
    }

    @Override
    protected void initView() {
        // The subscriber is sticky, so registering here also delivers the most recently posted
        // sticky MessageEvent right away and can start the first load.
        EventBus.getDefault().register(this);
        mRecyclerView = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initAdapter() {
        // Each bind sets the author, text, like state and a resized image for one post; views are
        // recycled, so every field is set on every call.
        mAdapter = new CommonAdapter<YsShowBean.ListBean>(getActivity(), R.layout.item_show) {

            @Override
            protected void convert(ViewHolder holder, final YsShowBean.ListBean book, int position) {
                TextView tv_text = holder.getView(R.id.tv_recyclerview);
                ImageView imageView = holder.getView(R.id.img_recyclerview);

                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                ImageView img_zan = holder.getView(R.id.img_zan);
                RelativeLayout item_bt_zan = holder.getView(R.id.item_bt_zan);
                TextView item_tv_zan = holder.getView(R.id.item_tv_zan);
                // Rebinding replaces the like click listener, so a recycled view always toggles
                // the post it currently shows.
                cliCkZan(book, img_zan, item_bt_zan, item_tv_zan);

                ImageUtils.setCirclecrop(mContext, item_avatar, book.getUserInfo().getPortrait() + "");
                item_name.setText(book.getUserInfo().getUserName());
                tv_text.setText(book.getContent());

                // Scale the image to the column width, capping the height at 700
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                // Example: a 1080 px wide screen gives w = 500; a 1000x800 image gives rate 0.5
                // and a height of 400, while a 1000x3000 image would give 1500 and is capped at
                // 700.
                float w = (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - 80) / 2;
                layoutParams.width = (int) w;
                float rate = w + 0;
                rate = rate / book.getImageWidth();
                if (book.getImageHeight() * rate > 700) {
                    layoutParams.height = 700;
                } else {
                    layoutParams.height = (int) (book.getImageHeight() * rate);
                }

                imageView.setLayoutParams(layoutParams);
                RequestOptions myOptions = new RequestOptions()
                        .override(layoutParams.width, layoutParams.height).centerCrop();
                // Only the first picture is shown, and nothing is loaded when the list is null,
                // leaving whatever the recycled view last displayed.
                if (book.getPictures() != null) {
                    Glide.with(getActivity())
                            .load(book.getPictures().get(0) + "")
                            .apply(myOptions)
                            .into(imageView);
                }

            }
        };

        // Two vertical columns, matching the half-screen width used for each image in convert.
        MyStaggeredGridLayoutManager staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);// 设置RecyclerView 布局
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2, UIUtils.dip2Px(5, getContext())));

        // The wrapper gets an empty header view; it is notified again when an item is removed in
        // the event handler.
        headerAdapter = new HeaderAndFooterWrapper<>(mAdapter);
        View view_header = View.inflate(getActivity(), R.layout.headview_null, null);
        headerAdapter.addHeaderView(view_header);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);


    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The click position indexes straight into mAdapter's data, because mAdapter is
                // the adapter attached to the RecyclerView.
                startActivity(new Intent(mContext, ShowDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * Resets to page 1 so initList replaces the whole list instead of appending.
     */
    public void setNewDatas() {
        page = 1;
        initList();
    }

    /**
     * Advances the page before fetching; the error handler in initList undoes this when the
     * request fails.
     */
    public void append() {
        page++;
        initList();
    }

    private void initList() {
        //动态列表
        DataManager.getInstance().getTagShowList(App.getInstance().getUser_2().getToken().getToken(), String.valueOf(huati_id), page, 20)
                .subscribe(new Consumer<YsShowBean>() {
                    @Override
                    public void accept(YsShowBean ysShowBean) throws Exception {
                        // Page 1 replaces the data even when the list is null; later pages append,
                        // and a null list leaves the data as it is.
                        if (page == 1) {
                            mAdapter.setNewDatas(ysShowBean.getList());
                        } else {
                            if (ysShowBean.getList() != null)
                                mAdapter.addData2(ysShowBean.getList());
                        }
                        // The empty-state view is shown only when no posts remain after this
                        // update.
                        view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed page beyond the first is rolled back, so the next append asks
                        // for the same page again; a failure on page 1 leaves the data unchanged.
                        if (page > 1)
                            page--;
                    }
                });
    }

    //点赞
    private void cliCkZan(YsShowBean.ListBean listBean, ImageView img_zan, RelativeLayout bt_zan, TextView item_zan) {
        // Shows the stored like count and icon, then wires the button to toggle the like on the
        // server.
        item_zan.setText(String.valueOf(listBean.getLikeCount()));
        img_zan.setImageResource(listBean.isLike() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the bean's current isLike value, so each tap sends
                // the opposite of the state last confirmed by the server.
                if (listBean.isLike()) {
                    DataManager.getInstance().topIcNoZan(App.getInstance().getUser_2().getToken().getToken(),
                            String.valueOf(listBean.getId()))
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    // Count, flag and icon change only after the server accepts
                                    // the request, and the bean is updated so rebinding shows the
                                    // new state.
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


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(MessageEvent messageEvent) {

        // Type 6 sets the topic and loads with the current page value, which is 1 unless it was
        // changed earlier.
        if (messageEvent.getType() == 6) {
            huati_id = messageEvent.getId();
            initList();
        } else if (messageEvent.getType() == 7) {
            // Type 7 removes only the first post whose id matches, then notifies both adapters.
            int id = messageEvent.getId();
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                if (mAdapter.getDatas().get(i).getId() == id) {
                    mAdapter.getDatas().remove(i);
                    mAdapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // The empty view is refreshed even when no post matched.
            view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded so teardown does not unregister a fragment whose initView never registered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
