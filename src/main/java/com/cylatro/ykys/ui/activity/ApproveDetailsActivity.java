/*
 * Shows the user's verification state and lets them start verification when they are not yet
 * verified. initData fetches an integer status with the user's token and sets the button label: 0
 * means verified, 2 means under review, and any other value offers to start. The click handler
 * reads the same status field, so the label and what the button does stay consistent.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

public class ApproveDetailsActivity extends BaseSwipebackActivity {
    private Button bt_approve;
    private TitleView titleView;
    /**
     * Starts at 0, the verified value. Until the status request succeeds, or if it fails (the
     * error handler does nothing), pressing the button does nothing.
     */
    private int status = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_approve_detail;
    }

    @Override
    protected void initView() {
        bt_approve = findViewById(R.id.bt_approve);
        titleView = findViewById(R.id.titleView);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("身份认证");
        DataManager.getInstance().getApprovestatus(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                status = integer;
                if(status == 0){
                    bt_approve.setText("已认证");
                }else if(status == 2){
                    bt_approve.setText("审核中");
                }else{
                    bt_approve.setText("开始认证");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void initListener() {
        bt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在未认证且不在审核中时进入认证流程
                if(status != 0 && status != 2){
                    // This screen is finished after launching the form, so going back from the
                    // form does not return here with a stale status.
                    startActivity(new Intent(mContext,ApproveActivity.class));
                    finish();
                }
            }
        });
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

}
