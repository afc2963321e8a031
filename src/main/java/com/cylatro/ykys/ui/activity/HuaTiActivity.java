/*
 * Lists topics from a name search and lets the user pick one or create a new one. Every text
 * change in ed_search sends a new searchHuati request. Each answer is applied only if the box
 * still holds the same trimmed text, which drops answers that arrive late. Tapped list items and
 * newly created topics both go through choose. Depending on type, read in initView, choose either
 * opens HuaTiDetailActivity by name or returns the Tag as the result and closes.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.IssueBean;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 话题：按名字搜索话题，没有同名话题时可新建。
 * 发帖页打开时（无 type）选中的话题以 "RESULT_TAG"（Tag）返回；type = 1（圈子页"更多话题"）时打开话题详情。
 */
public class HuaTiActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private EditText ed_search;
    private TextView tv_creat;
    private RecyclerView recyclerview;
    private CommonAdapter<Tag> mAdapter;
    /**
     * Read from the intent with a default of 0, so callers that pass no type get the
     * pick-and-return behaviour.
     */
    private int type;//1:查看话题详情，其他:选择话题返回

    @Override
    protected int getLayout() {
        return R.layout.activity_huati;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        titleView = findViewById(R.id.titleView);
        ed_search = findViewById(R.id.ed_search);
        tv_creat = findViewById(R.id.tv_creat);
        recyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initAdapter() {
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CommonAdapter<Tag>(mContext, R.layout.item_huati_tag) {
            @Override
            protected void convert(ViewHolder holder, Tag tag, int position) {
                TextView item_name = holder.getView(R.id.item_name);
                // Each name is wrapped in # marks; for example, a tag named dance shows as
                // #dance#.
                item_name.setText("#" + tag.getName() + "#");
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // type is already set by initView, so the title matches the mode. The first search runs
        // with an empty box.
        titleView.setTitleTv(type == 1 ? "话题" : "选择话题");
        search();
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
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so typing three characters sends three requests; only the
                // answer that matches the final text is applied.
                search();
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Takes the Tag from the adapter's current data at the clicked position.
                choose(mAdapter.getDatas().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        tv_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creat();
            }
        });
    }

    /**
     * 按输入框的内容搜索（空内容列出全部）；只处理与当前输入一致的那次结果，避免先发后到的结果覆盖
     */
    private void search() {
        final String name = ed_search.getText().toString().trim();
        DataManager.getInstance().searchHuati(name).subscribe(new Consumer<IssueBean>() {
            @Override
            public void accept(IssueBean issueBean) throws Exception {
                // For example, typing a and then ab sends two requests. If the answer for a
                // arrives after ab was typed, it no longer matches and is dropped.
                if (!name.equals(ed_search.getText().toString().trim())) {
                    return;
                }
                // Replaces the list with whatever came back; the null check below guards only the
                // name loop.
                mAdapter.setNewDatas(issueBean.getList());
                //有输入且没有同名话题时，显示"新建话题"
                boolean same = false;
                if (issueBean.getList() != null) {
                    for (Tag tag : issueBean.getList()) {
                        // Only an exact, case-sensitive match with the trimmed input hides the
                        // create button.
                        if (name.equals(tag.getName())) {
                            same = true;
                            break;
                        }
                    }
                }
                // The label is set every time but shown only for non-empty input with no exact
                // match. For example, input art with the single result art club shows create
                // #art#.
                tv_creat.setText("新建话题 #" + name + "#");
                tv_creat.setVisibility(!name.equals("") && !same ? View.VISIBLE : View.GONE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (!name.equals(ed_search.getText().toString().trim())) {
                    return;
                }
                // A failed search empties the list and hides the create button, so no topic can be
                // created from a name that was never checked.
                mAdapter.setNewDatas(new ArrayList<Tag>());
                tv_creat.setVisibility(View.GONE);
                Toast.makeText(mContext, "搜索失败:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void creat() {
        String name = ed_search.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(mContext, "请输入话题名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the trimmed name and the user's token; the returned Tag is handled the same way as
        // a tapped list item.
        DataManager.getInstance().creatHuati(name, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<Tag>() {
                    @Override
                    public void accept(Tag tag) throws Exception {
                        choose(tag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "创建失败:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void choose(Tag tag) {
        if (type == 1) {
            // In detail mode this page stays open, so going back returns to the topic list.
            startActivity(new Intent(mContext, HuaTiDetailActivity.class).putExtra("huati", tag.getName()));
        } else {
            // The Tag is stored as an intent extra under RESULT_TAG, which requires Tag to be
            // Parcelable or Serializable for this putExtra call to compile.
            setResult(RESULT_OK, new Intent().putExtra("RESULT_TAG", tag));
            finish();
        }
    }
}
