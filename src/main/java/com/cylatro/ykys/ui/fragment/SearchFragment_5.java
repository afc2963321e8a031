/*
 * Shows a paged list of posts matching a search term saved in preferences, using the same load
 * path for the first page, pull-to-refresh and load-more. initList sends the shared page counter
 * and the term to DataManager.search_articles. On success it either replaces or extends the
 * adapter data; on failure it rolls the counter back. Tapping a row opens TopicDetailsActivity for
 * that post.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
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
import com.cylatro.ykys.bean.SearchArticlesBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.TopicDetailsActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

/*
*   搜帖
*/
public class SearchFragment_5 extends BaseSwipebacFragment {
    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    private CommonAdapter<SearchArticlesBean.ListBean> mAdapter;
    /**
     * One-based page index shared by refresh, load-more and initList. Refresh resets it to 1 and
     * load-more increments it before the request, so initList always asks for the page now stored
     * here.
     */
    private int page=1;
    /**
     * Search term, read from the "name" preference only in initView. A later change to that
     * preference is not seen until initView runs again.
     */
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_5;
    }

    @Override
    protected void initView() {
        name = SPUtils.getString(getActivity(),"name");
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        // The header and footer give SpringView its pull-down refresh and pull-up load-more views;
        // the listener set in initListener reacts to both gestures.
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<SearchArticlesBean.ListBean>(mContext,R.layout.item_collect_topic) {
            @Override
            protected void convert(ViewHolder holder, SearchArticlesBean.ListBean searchArticlesBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                ImageView item_user_avatar = holder.getView(R.id.item_user_avatar);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_time = holder.getView(R.id.item_time);

                ImageUtils.setRoundedCorners(mContext,item_avatar,searchArticlesBean.getPicture());
                ImageUtils.setCirclecrop(mContext,item_user_avatar,searchArticlesBean.getUserInfo().getPortrait());
                item_content.setText(searchArticlesBean.getContent());
                item_time.setText(searchArticlesBean.getDate());
                //判断该帖子是否含有图片
                item_avatar.setVisibility(searchArticlesBean.getPicture()!=null?View.VISIBLE:View.GONE);
            }
        };
        // A vertical, non-reversed linear list; the adapter fields here must exist before
        // initListener adds the click listener to mAdapter.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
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
                page++;
                initList();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The post id is converted to a String before it is put in the extra, so the
                // details screen receives it as a String under "id".
                startActivity(new Intent(mContext, TopicDetailsActivity.class)
                        .putExtra("id", String.valueOf(mAdapter.getDatas().get(position).getId())));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });
    }

    private void initList(){
        // Requests ten posts per page in the "articles" category, using the current user's token.
        // A failed call lands in the second Consumer, not the first.
        DataManager.getInstance().search_articles(App.getInstance().getUser_2().getToken().getToken(),name,"articles",page,10)
                .subscribe(new Consumer<SearchArticlesBean>() {
                    @Override
                    public void accept(SearchArticlesBean searchArticlesBean) throws Exception {
                        // Page 1 means a first load or a refresh, so the data is replaced and the
                        // empty view is shown only if this response has no items. For any later
                        // page the items are appended and the empty view is left as it was.
                        if(page==1){
                            view_null.setVisibility(searchArticlesBean.getList().size()>0?View.GONE:View.VISIBLE);
                            mAdapter.setNewDatas(searchArticlesBean.getList());
                        }else{
                            mAdapter.append(searchArticlesBean.getList());
                        }
                        // Ends the header or footer animation on success and on failure alike, so
                        // the spinner never stays visible after a request ends.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the increment made by onLoadmore so the failed page is asked for
                        // again. For example, if page 3 fails the counter returns to 2, and the
                        // next pull requests 3 again. A failed refresh leaves it at 1.
                        if(page>1){
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
