/*
 * Takes a circle search term. The keyboard is shown on entry, and the keyboard's search action
 * stores the trimmed text in shared preferences under "search_group", then opens
 * SearchGroupDetailsActivity with no intent extras. An empty entry shows a toast instead. The back
 * icon closes the screen and the delete icon clears the field.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.utils.SPUtils;

/**
 * Function:搜索界面
 */
public class SearchGroupActivity extends BaseSwipebackActivity implements View.OnClickListener {

    private EditText ed_search;
    private ImageView img_back, img_delete;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_group;
    }

    @Override
    protected void initView() {
        ed_search = findViewById(R.id.ed_search);
        img_back = findViewById(R.id.img_back);
        img_delete = findViewById(R.id.img_delete);
    }

    @Override
    protected void initData() {
        // Asks for the soft keyboard to be visible whenever this window takes focus, so typing can
        // start right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored here, but they are still consumed because the
                // listener always returns true.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Empty or whitespace-only text is rejected. Accepted text is
                    // saved trimmed.
                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().trim().equals("")) {
                        // The term is saved before the results screen starts, and that screen is
                        // given no extras.
                        SPUtils.saveString(mContext, "search_group", ed_search.getText().toString().trim());
                        startActivity(new Intent(mContext, SearchGroupDetailsActivity.class));
                    } else {
                        Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Only the field is cleared; a term saved earlier under "search_group" stays
                // stored.
                ed_search.setText("");
                break;
        }
    }
}
