/*
 * Serves as the opening sign-up screen: two entries open the user agreement and privacy policy
 * pages in HtmlActivity, the register button opens RegisteredActivity, and the title bar's left
 * icon closes the screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.ui.widget.TitleView;

public class RegisteredActivity_one extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private RelativeLayout bt_tv1, bt_tv2;
    private Button bt_Registered;

    @Override
    protected int getLayout() {
        return R.layout.activity_registered_one;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        bt_Registered = findViewById(R.id.bt_Registered);

        bt_tv1 = findViewById(R.id.bt_tv1);
        bt_tv2 = findViewById(R.id.bt_tv2);
    }

    @Override
    protected void initData() {

        titleView.setLineVisibility(8);
    }

    @Override
    protected void initListener() {
        bt_tv1.setOnClickListener(this);
        bt_tv2.setOnClickListener(this);

        bt_Registered.setOnClickListener(this);

        // Only the left icon acts; the right icon and right text handlers are left empty.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each page gets its address under "WebUrl" and its heading under "title_tv", which
            // HtmlActivity reads.
            case R.id.bt_tv1://用户协议
                startActivity(new Intent(mContext, HtmlActivity.class)
                        .putExtra("WebUrl", "http://app.example/html/agreement.html")
                        .putExtra("title_tv", "用户协议"));
                break;
            case R.id.bt_tv2://隐私政策
                startActivity(new Intent(mContext, HtmlActivity.class)
                        .putExtra("WebUrl", "http://app.example/html/privacy.html")
                        .putExtra("title_tv", "隐私政策"));
                break;
            case R.id.bt_Registered:
                // This screen stays open, so backing out of registration returns here.
                startActivity(new Intent(mContext, RegisteredActivity.class));
                break;
        }
    }
}
