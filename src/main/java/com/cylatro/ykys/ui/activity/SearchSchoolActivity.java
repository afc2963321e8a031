/*
 * Lets the user search schools by keyword, shows paged results with the keyword highlighted, and
 * keeps a short search history saved through SPUtils as a JSON list of strings under the key
 * "search_str_school". The screen has two panes: view_1 holds the history and springView holds the
 * results. A successful page-1 search switches to the results, and emptying the search box
 * switches back. A search starts either from the keyboard search action or from a tap on a history
 * entry; both set str_key, reset page to 1 and call initList, which also serves refresh and
 * load-more. The school_type extra, read once in initView, decides what tapping a result does:
 * return it to the caller, open its details, or open its majors.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.SchoolBean;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索学校
 */
public class SearchSchoolActivity extends BaseSwipebackActivity {

    private EditText ed_search;
    private ImageView img_back;
    private ImageView img_huati_delete;
    private TextView tv_back,img_delete;//返回和清空历史记录

    private RecyclerView recyclerview_school;           //搜索到的学校
    private CommonAdapter<SchoolBean.ListBean> school_adapter;

    /**
     * Read from the "school_type" intent extra in initView; any value other than 0, 1 or 2 makes
     * result taps do nothing.
     */
    private int school_type = 0;            //0.选择学校 1.信息详情选择学校 2.找专业选择学校

    private SpringView springView;

    /**
     * 1-based page of results; reset to 1 for each new search or refresh, raised by load-more, and
     * lowered again in initList when a later page fails.
     */
    private int page = 1;
    private RecyclerView recyclerview_hs;           //历史记录

    /**
     * Set only by a search action or a history tap. Besides being sent with each request, it is
     * what matcherSearchTitle highlights in each result row as it is bound.
     */
    private String str_key;//搜索关键字

    private LinearLayout view_1;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_school;
    }

    @Override
    protected void initView() {

        school_type = getIntent().getIntExtra("school_type", 0);

        view_1 = findViewById(R.id.view_1);
        springView = findViewById(R.id.springView);
        ed_search = findViewById(R.id.ed_search);
        img_back = findViewById(R.id.img_back);
        img_huati_delete = findViewById(R.id.img_huati_delete);
        tv_back = findViewById(R.id.tv_back);
        recyclerview_school = findViewById(R.id.recyclerview_school);
        recyclerview_hs = findViewById(R.id.recyclerview_hs);

        recyclerview_hs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        img_delete = findViewById(R.id.img_delete);

        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // History rows; each delete icon removes the entry at the position given when that row was
        // bound.
        mAdapter = new CommonAdapter<String>(mContext, R.layout.item_search_hs) {
            @Override
            protected void convert(ViewHolder holder, String s, final int position) {

                TextView item_name = holder.getView(R.id.item_name);
                ImageView item_delete = holder.getView(R.id.item_delete);

                item_name.setText(s);

                item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position);
                    }
                });
            }
        };
        recyclerview_hs.setAdapter(mAdapter);
    }

    private CommonAdapter<String> mAdapter;

    @Override
    protected void initAdapter() {
        // Result rows; the title is rebuilt on every bind, so its highlight uses whatever str_key
        // holds at that moment.
        school_adapter = new CommonAdapter<SchoolBean.ListBean>(mContext, R.layout.item_zhuanye) {
            @Override
            protected void convert(ViewHolder holder, SchoolBean.ListBean zyBean, int position) {
                ImageView img_logo = holder.getView(R.id.item_logo);

                TextView tv_title = holder.getView(R.id.tv_title);
                TextView item_tv1 = holder.getView(R.id.item_tv1);
                TextView item_tv2 = holder.getView(R.id.item_tv2);

                // Matches of the keyword are painted gray (#999999) inside the school's name.
                SpannableString spannableString = matcherSearchTitle(Color.parseColor("#999999"), zyBean.getName(), str_key);
                tv_title.setText(spannableString);

                ImageUtils.setCirclecrop(mContext, img_logo, zyBean.getLogo());
                // Any non-zero number selects the second label.
                item_tv1.setText(zyBean.getNumber() == 0 ? "2018简章" : "2019简章");
                item_tv2.setText(zyBean.isScore() ? "已发布成绩" : "未发布成绩");
            }
        };

        recyclerview_school.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_school.setAdapter(school_adapter);
    }

    /**
     * In-memory history, newest first; add, delete and the clear button each write it back to
     * storage after changing it.
     */
    private List<String> str_hs = new ArrayList<>();

    @Override
    protected void initData() {

        // A missing or empty stored value means no history, which is also what the clear button
        // writes.
        String list_str = SPUtils.getString(mContext,"search_str_school");

        Gson gson1 = new Gson();

        if (list_str != null && !list_str.equals("")){
            str_hs = gson1.fromJson(list_str, new TypeToken<List<String>>() {
            }.getType());

            mAdapter.setNewDatas(str_hs);
        }

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Re-runs a search for the tapped entry without changing the search box or
                // reordering the history.
                str_key = mAdapter.getDatas().get(position);

                page = 1;
                initList();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initListener() {

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().trim().equals("")) {
                        // The key and the history entry are trimmed; the emptiness check above
                        // looks at the trimmed text.
                        str_key = ed_search.getText().toString().trim();
                        page = 1;
                        initList();
                        add(ed_search.getText().toString().trim());

                        // The keyboard is hidden only after a non-empty search; an empty one shows
                        // a toast and leaves it open.
                        hideKeyboard(ed_search);

                    } else {
                        Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true consumes every editor action, including ones other than search,
                // so the default IME handling never runs.
                return true;
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box, by typing or with the clear icon, brings back the history pane
                // and hides the results; typing new text alone never switches panes, only a
                // successful page-1 search does.
                if (s.length() == 0 || s.toString().equals("")) {
                    view_1.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_huati_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setText("");
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_hs.clear();

                // Saves an empty string rather than an empty JSON list; initData reads that as no
                // history.
                SPUtils.saveString(mContext,"search_str_school","");

                mAdapter.setNewDatas(str_hs);
            }
        });

        // Pull-down restarts at page 1; pull-up asks for the next page and relies on initList to
        // undo the increment if the request fails.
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
        school_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                //0.选择学校 1.学校详情 2.专业列表
                if (school_type == 0) {
                    // Type 0 hands the school's name and id back to the caller through setResult
                    // and closes.
                    SchoolBean.ListBean bean = school_adapter.getDatas().get(position);

                    String school_name = bean.getName();
                    String school_id = bean.getId();
                    setResult(RESULT_OK, new Intent().putExtra("name", school_name).putExtra("id", school_id));

                    finish();
                } else if (school_type == 1) {

                    startActivity(new Intent(mContext, SchoolDetailsActivity.class)
                            .putExtra("id", school_adapter.getDatas().get(position).getId())//id
                            .putExtra("collect", school_adapter.getDatas().get(position).isCollect())//收藏
                            .putExtra("share_logo", String.valueOf(school_adapter.getDatas().get(position).getLogo()))//分享logo
                            .putExtra("share_title", school_adapter.getDatas().get(position).getName()));//分享title

                } else if (school_type == 2) {
                    // The id string must parse as an int for MajorActivity; a non-numeric id makes
                    // parseInt throw. The request code is 0.
                    startActivityForResult(new Intent(mContext, MajorActivity.class)
                            .putExtra("school_id", Integer.parseInt(school_adapter.getDatas().get(position).getId()))
                            .putExtra("college", school_adapter.getDatas().get(position).getName()), 0);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList() {
        // Requests 20 results per page for the current keyword. Page and size are sent as strings.
        // A failure ends the spinner and steps a load-more page back.
        final int reqPage = page;
        // Together with reqPage this records what the request was for; a response whose page or
        // key no longer matches is dropped. Example: the user loads page 2, then pulls to refresh
        // (page becomes 1) before page 2 returns; the page-2 response sees 1 != 2 and returns
        // early, so it neither appends to the fresh list nor stops the spinner.
        final String reqKey = str_key;
        DataManager.getInstance().search_school(str_key, String.valueOf(page), String.valueOf(20))
                .subscribe(new Consumer<SchoolBean>() {
                    @Override
                    public void accept(SchoolBean schoolBean) throws Exception {
                        if (reqPage != page || !TextUtils.equals(reqKey, str_key)) {
                            return;
                        }
                        // Only a first page switches from the history pane to the results pane.
                        if (page == 1) {
                            school_adapter.setNewDatas(schoolBean.getList());
                            view_1.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            school_adapter.append(schoolBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The same check as on success, so a late failure cannot step back a page
                        // that belongs to a newer request.
                        if (reqPage != page || !TextUtils.equals(reqKey, str_key)) {
                            return;
                        }
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * New entries go to the front, and an entry already present is left where it is. Example with
     * five entries [a,b,c,d,e]: adding f removes e at index 4 and then inserts f at 0, giving
     * [f,a,b,c,d]; adding c changes nothing. A list of five therefore keeps its size.
     */
    private void add(String str) {
        if (!str_hs.contains(str)) {
            if (str_hs.size() >= 5) {

                str_hs.remove(4);
                str_hs.add(0, str);

                Gson gson = new Gson();
                String list_str = gson.toJson(str_hs);

                SPUtils.saveString(mContext, "search_str_school", list_str);
            } else {
                str_hs.add(0, str);

                Gson gson = new Gson();
                String list_str = gson.toJson(str_hs);

                SPUtils.saveString(mContext, "search_str_school", list_str);
            }
            mAdapter.setNewDatas(str_hs);
        }
    }

    /**
     * The position comes from the bound row; the remaining list is saved again and shown.
     */
    private void delete(int position) {
        str_hs.remove(position);

        Gson gson = new Gson();
        String list_str = gson.toJson(str_hs);
        SPUtils.saveString(mContext, "search_str_school", list_str);

        mAdapter.setNewDatas(str_hs);
    }


    /**
     * 高亮关键词
     *
     * @param color
     * @param text
     * @param keyword
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        // Matching ignores case because both strings are lowercased, but the spans go onto the
        // original text at offsets found in the lowercased copy. Example: for text "Peking
        // University" and keyword "uni" the match is at 7 to 10, so "Uni" is colored. Every
        // non-overlapping match gets its own span.
        String string = text.toLowerCase();
        String key = keyword.toLowerCase();

        // 关键字按字面匹配，不当作正则表达式
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(string);
        SpannableString ss = new SpannableString(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
