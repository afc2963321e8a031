/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with one full-width header at
 * adapter position 0, followed by one card per post in mList, so each post sits at its list index
 * plus one. The header layout and how it is bound are chosen by the type given to the constructor:
 * 0 shows a horizontal list of recommended users with follow buttons and a refresh button, 1 shows
 * an auto-scrolling banner, and 2 shows a visitor count and a row of nearby-user avatars. The
 * setHead*Data methods only store header data, which is read when the header is next bound.
 * setNewData and addData change the post list and notify the view. Follow, like and refresh clicks
 * call DataManager and change local state only from the success consumer.
 */
package com.cylatro.ykys.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.bean.BannerBean;
import com.cylatro.ykys.bean.NearUserBean;
import com.cylatro.ykys.bean.RecommendUserBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HtmlActivity;
import com.cylatro.ykys.ui.activity.HuaTiDetailActivity;
import com.cylatro.ykys.ui.activity.ShowDetailsActivity;
import com.cylatro.ykys.ui.activity.UserInfoActivity;
import com.cylatro.ykys.ui.widget.PileLayout;
import com.cylatro.ykys.ui.widget.bannerlib.RxBanner;
import com.cylatro.ykys.ui.widget.bannerlib.impl.RxBannerClickListener;
import com.cylatro.ykys.utils.DemoConfig;
import com.cylatro.ykys.utils.GlideLoader;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    private List<YsShowBean.ListBean> mList = new ArrayList<>();
    private List<RecommendUserBean> recommendUserBeen = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private List<BannerBean> bannerBeen = new ArrayList<>();
    private Context mContext;
    private DisplayMetrics metrics;
    private int type;//头部类型：0推荐，1轮播图，2附近
    private NearUserBean nearUserBean;
    private String str_address;

    /**
     * View type 1 is returned only for adapter position 0 (see getItemViewType); every other
     * position uses 2.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public LayoutAdapter(Context mContext, DisplayMetrics metrics,int type) {
        this.mContext = mContext;
        this.metrics = metrics;
        this.type = type;
    }

    @Override
    public LayoutAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout depends on the constructor's type, while every post card uses
        // item_show; the same SimpleViewHolder class wraps both.
        View view = null;
        switch (viewType){
            case TYPE_HEADER:
                if (type == 0){
                    view = LayoutInflater.from(mContext).inflate(R.layout.headview_show2, parent, false);
                }else if (type == 1){
                    view = LayoutInflater.from(mContext).inflate(R.layout.headview_show3, parent, false);
                }else if (type == 2){
                    view = LayoutInflater.from(mContext).inflate(R.layout.headview_show4, parent, false);
                }
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_show, parent, false);
                break;
        }
        return new SimpleViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final LayoutAdapter.SimpleViewHolder holder, final int position) {
        switch (holder.getItemViewType()){
            // The cast requires the outer RecyclerView to use a StaggeredGridLayoutManager; full
            // span makes the header stretch across all columns instead of filling one cell.
            case TYPE_HEADER:
                ((StaggeredGridLayoutManager.LayoutParams) holder.root_view.getLayoutParams()).setFullSpan(true);
                // A new inner adapter is built on every header bind, so its click handlers capture
                // this holder and it is filled from the current recommendUserBeen list.
                if (type == 0) {
                    //推荐
                    holder.userAdapter = new CommonAdapter<RecommendUserBean>(mContext, R.layout.item_recommend_user) {
                        @Override
                        protected void convert(ViewHolder holder, final RecommendUserBean ysShowBean, final int position) {
                            ImageView item_avatar = holder.getView(R.id.item_avatar);
                            TextView item_name = holder.getView(R.id.item_name);
                            TextView bt_guanzhu = holder.getView(R.id.bt_guanzhu);

                            // The string concatenation always passes a String, which is the text
                            // null when the portrait is null.
                            ImageUtils.setCirclecrop(mContext,item_avatar,""+ysShowBean.getPortrait());
                            item_name.setText(ysShowBean.getUserName());

                            bt_guanzhu.setVisibility(View.VISIBLE);
                            // The button label follows the bean's follow flag, and the click below
                            // uses the same flag to pick either the unfollow call or the follow
                            // call.
                            bt_guanzhu.setText(ysShowBean.isFollow() ? "已关注" : "关注Ta");
                            bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request carries the current user's token. Only when it
                                    // succeeds is the flag at the captured position flipped and
                                    // the inner list redrawn, which relabels the button. A failed
                                    // call leaves the flag and the label unchanged.
                                    if (ysShowBean.isFollow()){
                                        //已关注，则取消关注
                                        DataManager.getInstance().UserNoFollow(
                                                App.getInstance().getUser_2().getToken().getToken(),
                                                ysShowBean.getId()
                                        ).subscribe(new Consumer<ApiBean>() {
                                            @Override
                                            public void accept(ApiBean apiBean) throws Exception {
                                                getDatas().get(position).setFollow(false);
                                                notifyDataSetChanged();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                            }
                                        });
                                    }else{
                                        //没有关注，则关注
                                        DataManager.getInstance().UserFollow(
                                                App.getInstance().getUser_2().getToken().getToken(),
                                                ysShowBean.getId()
                                        ).subscribe(new Consumer<ApiBean>() {
                                            @Override
                                            public void accept(ApiBean apiBean) throws Exception {
                                                getDatas().get(position).setFollow(true);
                                                notifyDataSetChanged();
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
                    };

                    // Tapping a recommended user opens their profile. The id is read from the
                    // inner adapter's current data at the tapped position, so it still matches
                    // after a refresh has replaced that list.
                    holder.userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder itemHolder, int position) {
                            mContext.startActivity(new Intent(mContext, UserInfoActivity.class)
                                    .putExtra("id", holder.userAdapter.getDatas().get(position).getId()));
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    // A horizontal LinearLayoutManager makes the recommended users scroll sideways
                    // inside the full-width header.
                    holder.userRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    holder.userRecyclerView.setAdapter(holder.userAdapter);
                    holder.userAdapter.setNewDatas(recommendUserBeen);

                    //点击刷新监听
                    holder.bt_refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refresh fetches a new recommendation list and hands it straight to
                            // the inner adapter; the outer recommendUserBeen field is left as
                            // setHead0Data set it.
                            DataManager.getInstance()
                                    .getRecommendUserList(App.getInstance().getUser_2().getToken().getToken())
                                    .subscribe(new Consumer<List<RecommendUserBean>>() {
                                        @Override
                                        public void accept(List<RecommendUserBean> recommendUserBeen) throws Exception {
                                            holder.userAdapter.setNewDatas(recommendUserBeen);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }
                    });
                }else if (type == 1){
                    //初始化banner
                    initBanner(holder.rx_banner);

                }else if (type == 2){
                    //附近
                    if (nearUserBean!=null){
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // Clearing the avatar row first stops a rebind of the header from adding a
                        // second set of avatars next to the old ones.
                        holder.panel_view.removeAllViews();
                        holder.tv_address.setText(str_address);
                        // A positive total shows the number followed by a suffix, so a total of 12
                        // shows 12 plus the suffix text. Zero or less shows a fixed first-visitor
                        // message instead.
                        if (nearUserBean.getTotalCount() > 0){
                            holder.tv_come.setText(String.valueOf(nearUserBean.getTotalCount()) + "人来过");
                        }else{
                            holder.tv_come.setText("还没有人来过，你是第一个哦~");
                        }
                        // One avatar view is inflated from layout_avatar for each entry in the
                        // bean's list and added to the pile, so the row shows as many users as the
                        // bean carries.
                        for (int i=0;i<nearUserBean.getList().size();i++){
                            ImageView imageView = (ImageView) inflater.inflate(R.layout.layout_avatar, holder.panel_view, false);
                            ImageUtils.setCirclecrop(mContext,imageView,""+nearUserBean.getList().get(i).getPortrait());
                            holder.panel_view.addView(imageView);
                        }
                    }
                }
                // The empty-state view inside the header is shown only when there are no posts.
                // With an empty list the adapter still reports one item, so the header appears
                // together with this placeholder.
                if (mList.size() > 0){
                    holder.view_null.setVisibility(View.GONE);
                }else{
                    holder.view_null.setVisibility(View.VISIBLE);
                }

                break;
            case TYPE_ITEM:
                // Post cards start at adapter position 1, so position minus one is the index in
                // mList; for example, position 3 binds mList.get(2).
                ImageUtils.setCirclecrop(mContext,holder.item_avatar,""+mList.get(position-1).getUserInfo().getPortrait());
                holder.item_name.setText(mList.get(position-1).getUserInfo().getUserName());//昵称
                holder.tv_text.setText(mList.get(position-1).getContent());

                // The card image is half of the screen width after subtracting 80 pixels; for
                // example, a 1080-pixel screen gives (1080 - 80) / 2 = 500.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                //计算显示的图片高宽
                float itemWidth = (float) ((ScreenUtils.getScreenWidth(holder.itemView.getContext()) - 80) / 2);
                layoutParams.width = (int) (itemWidth);
                // For artShowType 0 the height keeps the picture's aspect ratio at that width,
                // capped at 700. At width 500, a 1000x1200 picture scales by 0.5 to a height of
                // 600, while a 1000x1600 picture would reach 800 and is cut to 700. Topic cards
                // (type 1) are always 700 high.
                if (mList.get(position-1).getArtShowType() == 0){
                    float scale = (float) ((itemWidth + 0.0) / mList.get(position-1).getImageWidth());//计算比例
                    if (mList.get(position-1).getImageHeight() * scale > 700){
                        layoutParams.height = 700;
                    }else{
                        layoutParams.height = (int) (mList.get(position-1).getImageHeight() * scale);//等比设置imageView的高度
                    }
                }else if (mList.get(position-1).getArtShowType() == 1){
                    layoutParams.height = 700;
                }
                holder.imageView.setLayoutParams(layoutParams);
                // Glide loads the image at exactly the computed size and center-crops it, so the
                // bitmap fills the resized ImageView without being stretched.
                RequestOptions myOptions = new RequestOptions()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop();
                if (mList.get(position-1).getArtShowType() == 0){
                    // Only picture posts show the like bar; cliCkZan fills in its count and icon
                    // and wires up its click.
                    cliCkZan(mList.get(position-1),holder.img_zan,holder.item_bt_zan,holder.item_tv_zan);

                    holder.item_bottom.setVisibility(View.VISIBLE);
                    // The topic label is cleared here because a recycled holder may still carry
                    // the label set for a topic card.
                    holder.item_tv_huati.setText("");

                    // Only the post's first picture is shown on the card.
                    Glide.with(mContext)
                            .load(""+mList.get(position-1).getPictures().get(0))
                            .apply(myOptions)
                            .into(holder.imageView);
                }else if (mList.get(position-1).getArtShowType() == 1){
                    holder.item_bottom.setVisibility(View.GONE);
                    // Topic cards show the content wrapped in # marks over a fixed background
                    // image, with the like bar hidden.
                    holder.item_tv_huati.setText("#"+mList.get(position-1).getContent()+"#");

                    Glide.with(mContext)
                            .load(R.mipmap.img_show_huati_bg)
                            .apply(myOptions)
                            .into(holder.imageView);
                }
                // For picture posts, tapping the image opens the post details with the post id as
                // a string. For topic posts it opens the topic screen with the content and a type
                // extra of 3. Both read mList through the position captured at bind time.
                if (mList.get(position-1).getArtShowType() == 0){
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, ShowDetailsActivity.class)
                                    .putExtra("id", String.valueOf(mList.get(position-1).getId())));
                        }
                    });
                }else if (mList.get(position-1).getArtShowType() == 1){
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, HuaTiDetailActivity.class);
                            intent.putExtra("huati",mList.get(position-1).getContent());
                            intent.putExtra("type",3);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, which is counted even when mList is empty.
        return mList.size()+1;
    }

    /**
     * The header setters only store references and do not notify. New header data therefore
     * appears only the next time the header is bound, for example after setNewData.
     */
    public void setHead0Data(List<RecommendUserBean> recommendUserBeen) {
        this.recommendUserBeen = recommendUserBeen;
    }

    /**
     * Both lists are read by the same index: clicking banner page n opens bannerBeen.get(n). They
     * must therefore be in the same order as the images in bannerList.
     */
    public void setHead1Data(List<String> listBeen, List<BannerBean> bannerBeen) {
        this.bannerList = listBeen;
        this.bannerBeen = bannerBeen;
    }
    public void setHead2Data(NearUserBean nearUserBean,String str_address) {
        this.nearUserBean = nearUserBean;
        this.str_address = str_address;
    }
    /**
     * The elements are copied into mList rather than keeping the caller's list, so later changes
     * to that list do not reach the adapter.
     */
    public void setNewData(List<YsShowBean.ListBean> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<YsShowBean.ListBean> data) {
        // Each new post is announced at its list index plus one to skip the header; for example, 4
        // existing posts plus 2 new ones are inserted at adapter positions 5 and 6.
        int oldSize = mList.size();
        mList.addAll(data);
        int newSize = mList.size();
        for (int i = oldSize; i < newSize; i++) {
            notifyItemInserted(i + 1);
        }
    }

    /**
     * Returns the live backing list, so changing it without a notify call leaves the view out of
     * date.
     */
    public List<YsShowBean.ListBean> getDatas() {
        return mList;
    }

    /**
     * Counts posts only, which is one less than getItemCount.
     */
    public int getsize() {
        return mList.size();
    }

    /**
     * One holder class serves every layout. findViewById returns null for ids that the inflated
     * layout does not contain, so only the fields whose ids exist in that layout are set.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_view;
        RecyclerView userRecyclerView;
        /**
         * Set only while binding a type 0 header; the refresh button and the follow callbacks
         * reach the inner list through this field.
         */
        CommonAdapter<RecommendUserBean> userAdapter;
        RxBanner rx_banner;
        TextView tv_address;
        TextView tv_come;
        PileLayout panel_view;
        TextView tv_text;//正文
        ImageView imageView;
        ImageView item_avatar;
        TextView item_name;
        ImageView img_zan;
        RelativeLayout item_bt_zan;
        TextView item_tv_zan;
        RelativeLayout view_null;
        LinearLayout item_bottom;
        TextView item_tv_huati;
        LinearLayout bt_refresh;

        public SimpleViewHolder(View view) {
            super(view);

            root_view = view.findViewById(R.id.root_view);

            userRecyclerView = view.findViewById(R.id.userRecyclerView);
            rx_banner = view.findViewById(R.id.rx_banner);
            tv_address = view.findViewById(R.id.tv_address);
            tv_come = view.findViewById(R.id.tv_come);
            panel_view =  view.findViewById(R.id.panel_view);

            tv_text = view.findViewById(R.id.tv_recyclerview);//正文
            imageView = view.findViewById(R.id.img_recyclerview);
            item_avatar = view.findViewById(R.id.item_avatar);
            item_name = view.findViewById(R.id.item_name);
            img_zan = view.findViewById(R.id.img_zan);
            item_bt_zan = view.findViewById(R.id.item_bt_zan);
            item_tv_zan = view.findViewById(R.id.item_tv_zan);
            view_null = view.findViewById(R.id.view_null);

            item_bottom = view.findViewById(R.id.item_bottom);
            item_tv_huati = view.findViewById(R.id.item_tv_huati);

            bt_refresh = view.findViewById(R.id.bt_refresh);
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner(RxBanner rx_banner) {
        // Each banner page takes 80 percent of the width with a negative gap, so neighbouring
        // pages overlap and are drawn at 0.8 scale. The banner loops without end, advances on a
        // 3000 timer and hides its indicator.
        DemoConfig config = new DemoConfig();
        config.setItemPercent(80);
        config.setItemSpaceDp(-20);
        config.setInfinite(true);
        config.setItemScale(0.80f);
        config.setTimeInterval(3000);
        config.setIndicatorVisible(false);
        config.setEmptyViewText("暂无数据");
        // The click listener maps the clicked page position to bannerBeen and opens that banner's
        // target URL and title in HtmlActivity.
        rx_banner.setLoader(new GlideLoader())
                .setConfig(config)
                .setDatas(bannerList)
                .setOnBannerClickListener(new RxBannerClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        mContext.startActivity(new Intent(mContext, HtmlActivity.class)
                                .putExtra("WebUrl", bannerBeen.get(position).getTargetUrl())
                                .putExtra("title_tv",bannerBeen.get(position).getTitle())
                        );
                    }

                    @Override
                    public void onItemLongClick(int position, Object data) {

                    }
                })
                .start();
    }

    /**
     * Shows the post's like count and icon, then toggles the like on the server when tapped. On
     * success the bean is updated, so a later rebind of this card shows the same state, and the
     * passed-in views are changed directly without notifying the adapter. For example, a liked
     * post with 5 likes drops to 4 and shows the empty icon after a successful unlike.
     */
    private void cliCkZan(final YsShowBean.ListBean listBean, final ImageView img_zan, RelativeLayout bt_zan, final TextView item_zan) {
        item_zan.setText(String.valueOf(listBean.getLikeCount()));
        img_zan.setImageResource(listBean.isLike() ? R.mipmap.img_zan_in : R.mipmap.img_zan_no);//判断是否已被赞
        bt_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the bean's current flag; a failed call leaves the
                // count, the flag and the icon unchanged.
                if (listBean.isLike()) {
                    DataManager.getInstance().topIcNoZan(
                            //token，id
                            App.getInstance().getUser_2().getToken().getToken(),
                            String.valueOf(listBean.getId())
                    ).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean commonBean) throws Exception {
                            listBean.setLikeCount(listBean.getLikeCount()-1);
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
                    DataManager.getInstance().topIcZan(
                            //token，id
                            App.getInstance().getUser_2().getToken().getToken(),
                            String.valueOf(listBean.getId())
                    ).subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean commonBean) throws Exception {

                            listBean.setLikeCount(listBean.getLikeCount()+1);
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

    private void initUser() {
    }
}
