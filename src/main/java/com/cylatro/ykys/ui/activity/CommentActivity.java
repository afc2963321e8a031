/*
 * Shows one comment with its paged list of second-level replies, and lets the user add a reply.
 * The intent extras supply the ids and the content text. initView inflates a header view, and
 * initAdapter places it above the reply rows through a HeaderAndFooterWrapper, so initView has to
 * run first. initData loads the like count and the first page of replies. SpringView refresh and
 * load-more change the shared page field before calling initList again. Tapping the bottom bar
 * hides it and opens CommentDialogFragment, whose send callback posts the reply and adds it to the
 * list locally.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.ReplyInfoBean;
import com.cylatro.ykys.bean.ReplyTwoBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.CommentDialogFragment;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class CommentActivity extends BaseSwipebackActivity implements View.OnClickListener, CommentDialogFragment.CommentDialogSendListener {

    private TextView tv_comment;
    private SpringView springView;
    private RecyclerView recyclerView;
    private View head_view;

    /**
     * A 1-based page number sent to getReplyTwoList. Refresh sets it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private int page;
    private int order;
    private int zan_num = 0;
    /**
     * The total reply count shown in two labels. Each list load replaces it with the server's
     * totalCount, and each successful post adds one to it locally.
     */
    private int all_msg = 0;
    private CommonAdapter<ReplyTwoBean.ListBean> mAdapter;
    private HeaderAndFooterWrapper headAdapter;
    private RecyclerView top_recyclerview;
    private TitleView titleView;
    private RelativeLayout view_bottm;
    private String mainuser;
    /**
     * Kept as the raw "id" extra string and turned into an int only when a reply is sent.
     */
    private String id;
    /**
     * Defaults to 0 when the extra is absent. It is the key for the reply info request, the reply
     * list request and the posted reply.
     */
    private int parentId;
    private TextView top_tv_own,top_tv_all, tv_content;

    @Override
    protected int getLayout() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        parentId = getIntent().getIntExtra("parentId", 0);
        zan_num = getIntent().getIntExtra("zan", 0);
        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerview);
        tv_comment = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.titleView);
        view_bottm = findViewById(R.id.view_bottm);


        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        // Inflated with no parent, so it is not attached to anything yet; it becomes a list row
        // only when initAdapter adds it to the wrapper.
        head_view = View.inflate(mContext, R.layout.headview_comment, null);
        top_recyclerview = head_view.findViewById(R.id.top_recyclerview);
        top_tv_own = head_view.findViewById(R.id.top_tv_own);
        top_tv_all = head_view.findViewById(R.id.top_tv_all);
        tv_content = head_view.findViewById(R.id.tv_content);


        mainuser = "";
        order = 1;
        page = 1;
        // The header text comes only from the intent; no request here fetches or updates it.
        String str_content = getIntent().getStringExtra("content");
        tv_content.setText(str_content);


    }

    @Override
    protected void initAdapter() {
        // Each row shows the avatar (circle-cropped), user name, content, and the date placed in
        // the signature view. Every item needs a non-null getUserInfo.
        mAdapter = new CommonAdapter<ReplyTwoBean.ListBean>(mContext, R.layout.item_reply_two) {
            @Override
            protected void convert(ViewHolder holder, ReplyTwoBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_signature = holder.getView(R.id.item_signature);
                ImageUtils.setCirclecrop(mContext,item_avatar,  ""+listBean.getUserInfo().getPortrait());
                item_signature.setText(listBean.getDate());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(listBean.getContent());
            }
        };

        // The RecyclerView gets the wrapper rather than mAdapter, so the header takes the first
        // position and change notices have to go through headAdapter.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);


    }

    @Override
    protected void initData() {
        titleView.setTitleTv("评论详情");
        initInfo();
        initList();
    }

    private void initInfo() {
        // The token is read through App's current user on every call, so a logged-in user must be
        // present. The error consumer does nothing, so a failed request leaves the label with its
        // layout text.
        DataManager.getInstance().replyInfo(App.getInstance().getUser_2().getToken().getToken(), parentId)
                .subscribe(new Consumer<ReplyInfoBean>() {
                    @Override
                    public void accept(ReplyInfoBean replyInfoBean) throws Exception {
                        top_tv_own.setText(String.valueOf(replyInfoBean.getLikeCount()) + "人赞同楼主");



                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    private void initList() {
        DataManager.getInstance().getReplyTwoList(App.getInstance().getUser_2().getToken().getToken(), parentId, page,20)
                .subscribe(new Consumer<ReplyTwoBean>() {
                    @Override
                    public void accept(ReplyTwoBean replayBean) throws Exception {
                        // Page 1 (first load or refresh) replaces the rows, and later pages are
                        // appended. Example: after three loaded pages, a refresh brings the list
                        // back to at most 20 rows.
                        if (page == 1) {
                            mAdapter.setNewDatas(replayBean.getList());
                        } else {
                            mAdapter.append(replayBean.getList());
                        }
                        // totalCount is the server's total, not the number of rows loaded, so the
                        // labels can show more than are on screen.
                        all_msg = replayBean.getTotalCount();
                        // The wrapper is notified because its positions are shifted by one for the
                        // header.
                        headAdapter.notifyDataSetChanged();
                        // Ends the pull animation. The error path calls it too, so the header or
                        // footer does not stay spinning.
                        springView.onFinishFreshAndLoad();
                        top_tv_all.setText(String.valueOf(all_msg) + "条评论");
                        tv_comment.setText("添加评论(已有" + String.valueOf(all_msg) + "条)");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        springView.onFinishFreshAndLoad();
                        // Only pages above 1 are stepped back. A failed page 3 returns to 2, so
                        // the next load-more asks for 3 again, while a failed refresh stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }


    @Override
    protected void initListener() {
        tv_comment.setOnClickListener(this);
        //加载刷新数据
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success handler replace the rows instead of
                // appending to them.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // page is advanced before the request and is moved back in initList if the request fails.
                page++;
                initList();
            }
        });
        // Only the left icon does anything; it closes the screen.
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                CommentActivity.this.finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                // The bottom bar stays hidden while the dialog is open and comes back through
                // onDiss when the dialog closes.
                view_bottm.setVisibility(View.INVISIBLE);
                showCommentInputDialog("");
                break;
        }
    }

    /**
     * The only caller passes an empty string; null or empty input is stored as "".
     */
    private void showCommentInputDialog(String toUser) {
        if (TextUtils.isEmpty(toUser)) {
            toUser = "";
        }

        // The old dialog is removed and the new one is shown in the same transaction, found by the
        // shared "InputDialogFragment" tag.
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("InputDialogFragment");
        if (fragment != null) {
            //为了不重复显示dialog，在显示对话框之前移除正在显示的对话框
            mFragTransaction.remove(fragment);
        }
        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance(toUser);//新建自定义的对话框容器
        dialogFragment.show(mFragTransaction, "InputDialogFragment");//开始显示
        // The dismiss listener is attached after show is called and is the only place the bottom
        // bar is made visible again.
        dialogFragment.setOnInputDiss(new CommentDialogFragment.InputDiss() {
            @Override
            public void onDiss() {
                view_bottm.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void sendComment(CommentDialogFragment fragment, String message) {
        PostCommentBean bean = new PostCommentBean();
        // Integer.parseInt throws NumberFormatException if id is null or not numeric, and that
        // happens before any request is built.
        bean.setId(Integer.parseInt(id));
        bean.setParentId(parentId);
        bean.setContent(message);
        DataManager.getInstance().commentTopic2(bean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ReplyTwoBean.ListBean>() {
                    @Override
                    public void accept(ReplyTwoBean.ListBean apiBean) throws Exception {
                            // The server's returned item is added at the end of the rows already
                            // loaded, whatever page they came from. Both adapters are notified so
                            // the header offset stays correct.
                            mAdapter.getDatas().add(apiBean);
                        mAdapter.notifyDataSetChanged();
                        headAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                        // The count is raised by one locally instead of being reloaded; the next
                        // list load replaces it with the server total.
                        all_msg = all_msg + 1;
                        top_tv_all.setText(String.valueOf(all_msg) + "条评论");
                        tv_comment.setText("添加评论(已有" + String.valueOf(all_msg) + "条)");





                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only shows a toast; the list and the counts stay as they were.
                        Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
