/*
 * Shows a paged list of replies under the item given by the parentId extra, and lets the user post
 * a new one. initView reads the extras, inflates a header whose like label is filled straight from
 * the "zan" extra, and sets all_msg and page. initAdapter then adds that header above the rows
 * through a HeaderAndFooterWrapper. initData loads only page 1 through getHuiDaTwoList. SpringView
 * refresh and load-more change the shared page field before calling initList again. The bottom bar
 * opens CommentDialogFragment, and its send callback posts through commentProblem and adds the
 * result to the list locally.
 */
package com.cylatro.ykys.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.cylatro.ykys.bean.ReplyTwoBean;
import com.cylatro.ykys.bean.postbean.PostCommentBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.CommentDialogFragment;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

public class CommentHuiDaActivity extends BaseSwipebackActivity implements View.OnClickListener, CommentDialogFragment.CommentDialogSendListener {

    private TextView tv_comment;
    private SpringView springView;
    private RecyclerView recyclerView;
    private View head_view;

    /**
     * A 1-based page for getHuiDaTwoList. Refresh sets it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int page;
    private int order;
    /**
     * Read once from the "zan" extra, default 0, and used only for the header label; nothing
     * reloads it.
     */
    private int all_zan;
    /**
     * The server's totalCount after each list load, plus one for each reply posted here.
     */
    private int all_msg = 0;
    private CommonAdapter<ReplyTwoBean.ListBean> mAdapter;
    private HeaderAndFooterWrapper headAdapter;
    private RecyclerView top_recyclerview;
    private TitleView titleView;
    private RelativeLayout view_bottm;
    private String mainuser;
    private String id;
    /**
     * Defaults to 0 when the extra is missing. It is both the list key and the id sent with a new
     * reply.
     */
    private int parentId;
    private TextView top_tv_own,top_tv_all;

    @Override
    protected int getLayout() {
        return R.layout.activity_huida_detail;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        parentId = getIntent().getIntExtra("parentId", 0);
        all_zan = getIntent().getIntExtra("zan", 0);


        springView = findViewById(R.id.springView);
        recyclerView = findViewById(R.id.recyclerview);
        tv_comment = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.titleView);
        view_bottm = findViewById(R.id.view_bottm);


        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        // The header is inflated here without a parent and becomes a row only when initAdapter
        // adds it to the wrapper, so this must run before initAdapter.
        head_view = View.inflate(mContext, R.layout.headview_comment, null);
        top_tv_own = head_view.findViewById(R.id.top_tv_own);
        top_tv_all = head_view.findViewById(R.id.top_tv_all);
        top_recyclerview = head_view.findViewById(R.id.top_recyclerview);

        mainuser = "";
        order = 1;
        page = 1;
        // Set once when the screen starts. No request in this class updates the like count.
        top_tv_own.setText(String.valueOf(all_zan) + "个赞同楼主");


    }

    @Override
    protected void initAdapter() {
        // Each row binds the avatar (circle-cropped), user name, content and date. getUserInfo
        // must be non-null for every item.
        mAdapter = new CommonAdapter<ReplyTwoBean.ListBean>(mContext, R.layout.item_reply_two) {
            @Override
            protected void convert(ViewHolder holder, ReplyTwoBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_signature = holder.getView(R.id.item_signature);
                ImageUtils.setCirclecrop(mContext,item_avatar,  ""+listBean.getUserInfo().getPortrait());
                item_name.setText(listBean.getUserInfo().getUserName());
                item_content.setText(listBean.getContent());
                item_signature.setText(listBean.getDate());
            }
        };

        // The wrapper, not mAdapter, is attached to the list, and it puts the header at the first
        // position.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headAdapter);


    }

    @Override
    protected void initData() {
        // Unlike a screen that also fetches reply info, initData here makes only the list request.
        titleView.setTitleTv("问答列表");
        initList();
    }


    private void initList() {
        Log.d("TAG","parentId:"+parentId);
        // Asks for 20 items per page with the token of App's current user, so a logged-in user is
        // required.
        DataManager.getInstance().getHuiDaTwoList(App.getInstance().getUser_2().getToken().getToken(), parentId, page,20)
                .subscribe(new Consumer<ReplyTwoBean>() {
                    @Override
                    public void accept(ReplyTwoBean replayBean) throws Exception {
                        // Page 1 replaces the rows and any later page appends. Example: a refresh
                        // after loading pages 1 to 3 leaves at most 20 rows.
                        if (page == 1) {
                            mAdapter.setNewDatas(replayBean.getList());
                        } else {
                            mAdapter.append(replayBean.getList());
                        }
                        headAdapter.notifyDataSetChanged();
                        springView.onFinishFreshAndLoad();
                        all_msg = replayBean.getTotalCount();
                        // The labels show the server total, which can be higher than the number of
                        // rows loaded.
                        top_tv_all.setText(String.valueOf(all_msg+"条评论"));
                        tv_comment.setText("添加评论(已有" + String.valueOf(all_msg + "条)"));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Lowering the page only above 1 means a failed page 4 goes back to 3, so
                        // the next load-more asks for 4 again.
                        if (page > 1) {
                            page--;
                        }
                        // Called on failure as well as success so the pull animation always ends.
                        springView.onFinishFreshAndLoad();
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
                // Setting page to 1 makes the success handler replace the rows instead of
                // appending.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // page is advanced before the request and stepped back if it fails.
                page++;
                initList();
            }
        });
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                CommentHuiDaActivity.this.finish();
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
                // The bottom bar is hidden while the dialog is shown and made visible again in
                // onDiss.
                view_bottm.setVisibility(View.INVISIBLE);
                showCommentInputDialog("");
                break;
        }
    }

    /**
     * The only caller passes an empty string, and null or empty values are stored as "" before the
     * dialog is built.
     */
    private void showCommentInputDialog(String toUser) {
        if (TextUtils.isEmpty(toUser)) {
            toUser = "";
        }

        // The removal of any earlier dialog and the new show share one transaction, matched by the
        // "InputDialogFragment" tag.
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("InputDialogFragment");
        if (fragment != null) {
            //为了不重复显示dialog，在显示对话框之前移除正在显示的对话框
            mFragTransaction.remove(fragment);
        }
        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance(toUser);//新建自定义的对话框容器
        dialogFragment.show(mFragTransaction, "InputDialogFragment");//开始显示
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
        // The request carries parentId as its id and sets no parent field; the "id" extra read in
        // initView is not part of it.
        bean.setId(parentId);
        bean.setContent(message);
        DataManager.getInstance().commentProblem(bean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ReplyTwoBean.ListBean>() {
                    @Override
                    public void accept(ReplyTwoBean.ListBean apiBean) throws Exception {
                        // The returned item goes to the end of the rows already loaded. Both
                        // adapters are notified so the header offset stays in step.
                        mAdapter.getDatas().add(apiBean);
                        mAdapter.notifyDataSetChanged();
                        headAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                        // The count is raised locally instead of being reloaded; the next
                        // successful list load replaces it with the server total.
                        all_msg = all_msg + 1;
                        top_tv_all.setText(String.valueOf(all_msg+"条评论"));
                        tv_comment.setText("添加评论(已有" + String.valueOf(all_msg+ "条)"));


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a toast is shown; the list and the labels do not change.
                        Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
