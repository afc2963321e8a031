/*
 * Lets the user pick a search keyword, either typed or tapped from a server-supplied hot list, and
 * hands it to the results screen. initData fetches the hot terms into a three-column grid adapter
 * built in initAdapter. The keyboard search action, the search text button and a hot-term tap all
 * funnel into search(). search() rejects empty input, saves the keyword under the preference key
 * "name", and only then opens SearchResultActivity. initListener attaches a click listener to
 * hotAdapter, so initAdapter must already have run.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.utils.SPUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 搜索：输入关键字或点热门搜索词。关键字存在 SPUtils "name"（搜索结果的五个分类页都从这里读），
 * 再打开 SearchResultActivity。
 */
public class SearchActivity extends BaseSwipebackActivity {

    private EditText ed_search;
    private ImageView img_back, img_clear;
    private TextView tv_search;
    private RecyclerView recyclerview_hot;
    /**
     * Backs the hot-term grid; its list is replaced wholesale by setNewDatas, and item taps read
     * it back by position through getDatas.
     */
    private CommonAdapter<String> hotAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        ed_search = findViewById(R.id.ed_search);
        img_back = findViewById(R.id.img_back);
        img_clear = findViewById(R.id.img_clear);
        tv_search = findViewById(R.id.tv_search);
        recyclerview_hot = findViewById(R.id.recyclerview_hot);
    }

    @Override
    protected void initAdapter() {
        hotAdapter = new CommonAdapter<String>(mContext, R.layout.item_search_hot) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                TextView item_name = holder.getView(R.id.item_name);
                item_name.setText(s);
            }
        };
        // Three hot terms per row.
        recyclerview_hot.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerview_hot.setAdapter(hotAdapter);
    }

    @Override
    protected void initData() {
        //热门搜索
        DataManager.getInstance().getSearchHot().subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                // Each successful response replaces the grid's whole list.
                hotAdapter.setNewDatas(strings);
            }
        }, new Consumer<Throwable>() {
            // Failures are swallowed: no message is shown and the grid keeps its previous
            // contents, which are empty at first.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    protected void initListener() {
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed by returning true; other editor
                // actions return false and get their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The input is trimmed, so a field holding only spaces counts as empty in
                    // search().
                    search(ed_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(ed_search.getText().toString().trim());
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; the keyword saved in preferences is not touched.
                ed_search.setText("");
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hotAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped term is used as-is, without trimming. It is also written into the
                // field, so it is still shown when the user comes back from the results.
                String key = hotAdapter.getDatas().get(position);
                ed_search.setText(key);
                search(key);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Every search path goes through this gate. Example: typing "  tea " gives "tea", which is
     * stored under "name" and opens the results. A blank field shows a toast and stays on this
     * screen.
     */
    private void search(String key) {
        if (key.equals("")) {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved before the results screen starts, so that screen reads this keyword rather than
        // the previous one.
        SPUtils.saveString(mContext, "name", key);
        startActivity(new Intent(mContext, SearchResultActivity.class));
    }
}
