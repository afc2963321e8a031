/*
 * Edits the nickname. The current nickname arrives as the "name" extra, and initView binds the
 * title and the field. initData fills the field and shows a "修改" right-hand title text. Tapping
 * that text sends the trimmed value back under the same "name" key with RESULT_OK, then finishes.
 * The back icon finishes without a result, so the caller's value stays unchanged.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.TitleView;

/**
 * 修改昵称
 */
public class EditUserNameActivity extends BaseSwipebackActivity {


    private EditText ed_name;
    private TitleView titleView;
    private String userName;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void initView() {

        // May be null when the caller passes no "name" extra.
        userName = getIntent().getStringExtra("name");
        titleView = findViewById(R.id.titleView);
        ed_name = findViewById(R.id.ed_name);
    }

    @Override
    protected void initData() {

        ed_name.setText(userName);
        titleView.setRightTvVisibility(View.VISIBLE);
        titleView.setTitleTv("昵称");
        titleView.setRightTv("修改");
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

                // Trimmed before returning, so leading and trailing spaces are dropped and
                // whitespace alone becomes an empty string.
                userName = ed_name.getText().toString().trim();
                setResult(RESULT_OK,new Intent().putExtra("name",userName));
                finish();

            }
        });
    }
}
