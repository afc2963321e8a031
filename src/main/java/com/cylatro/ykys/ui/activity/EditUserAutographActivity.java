/*
 * Lets the user edit a signature. The caller passes the current value as the "name" extra.
 * initView reads that extra and binds the views, and initData shows the value in the shared
 * edit-username layout with a "修改" text on the right of the title. Tapping that text returns the
 * trimmed text under "autograph" with RESULT_OK. The left icon closes without setting a result.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.TitleView;

/**
 * 签名
 */
public class EditUserAutographActivity extends BaseSwipebackActivity {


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
        titleView.setTitleTv("签名");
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

                // Trimmed, so an entry of only spaces comes back as an empty string; the result
                // key is "autograph", not the "name" key used for input.
                userName = ed_name.getText().toString().trim();
                setResult(RESULT_OK,new Intent().putExtra("autograph",userName));
                finish();

            }
        });

    }
}
