/*
 * A menu screen with two entries: one opens StrokeActivity, the other opens HtmlTaiciActivity on a
 * web page built with the current user's token. Both entries share the activity's onClick, which
 * dispatches on the clicked view's id. The title bar's left image closes the screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

public class YiKaoManagerActivity extends BaseSwipebackActivity implements View.OnClickListener {

    private RelativeLayout bt_stroke;
    private RelativeLayout bt_taici;

    private TitleView titleView;
    @Override
    protected int getLayout() {
        return R.layout.fragment_yikao_manager;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        bt_stroke = findViewById(R.id.bt_stroke);
        bt_taici = findViewById(R.id.bt_taici);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("艺考管家");
    }

    @Override
    protected void initListener() {
        // Both buttons go to onClick below, so a new entry needs a listener here and a case there.
        bt_stroke.setOnClickListener(this);
        bt_taici.setOnClickListener(this);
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
            case R.id.bt_stroke:
                startActivity(new Intent(mContext, StrokeActivity.class));
                break;
            case R.id.bt_taici:
                // Appends the logged-in user's token to the page address as the token query
                // parameter and passes the result in the "WebUrl" extra.
                startActivity(new Intent(mContext, HtmlTaiciActivity.class)
                .putExtra("WebUrl", "https://ykq.example/html/manuscript.html?token="+ App.getInstance().getUser_2().getToken().getToken()));
                break;
        }
    }
}
