/*
 * Shows the user's masked phone number and one button whose label and target depend on whether the
 * account already has a password. The password status is fetched from the server with the user's
 * token in initData and again in every onResume. The result is kept in haspwd, which the button's
 * click handler reads. With a password the button opens ForgetActivity with type 1; without one it
 * opens SettingPwdActivity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.StatusBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

public class AccountManagerActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private TextView tv_phone;
    private TextView bt_getCode;
    /**
     * False until a status response arrives, so a tap before then opens the set-password screen.
     */
    private boolean haspwd;

    @Override
    protected int getLayout() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        tv_phone = findViewById(R.id.tv_phone);
        bt_getCode = findViewById(R.id.bt_getCode);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("账号管理");
        String phone = App.getInstance().getUser_2().getMobilePhone();
        // Keeps the first three characters and everything from index 7, so an 11-character number
        // shows its first 3 and last 4 characters around four asterisks. A number shorter than 7
        // characters makes substring throw.
        String str = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        tv_phone.setText("手机号： " + str);
        //检查是否设置了密码
        DataManager.getInstance().getstatus(App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<StatusBean>() {
                    @Override
                    public void accept(StatusBean statusBean) throws Exception {
                        haspwd = statusBean.isPassword();
                        bt_getCode.setText(haspwd == true ? "修改密码" : "设置密码");
                        // The button is made visible only here, after a successful status reply.
                        bt_getCode.setVisibility(View.VISIBLE);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "获取密码状态失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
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
        bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haspwd) { //修改密码
                    startActivity(new Intent(mContext, ForgetActivity.class).putExtra("type",1));
                } else {  //设置密码
                    startActivity(new Intent(mContext, SettingPwdActivity.class));

                }

            }
        });
    }

    @Override
    protected void onResume() {
        // Fetching again on resume updates the label after the user returns from the password
        // screens. A failure here is silent, unlike the toast shown in initData.
        super.onResume();
        //检查是否设置了密码
        DataManager.getInstance().getstatus(App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<StatusBean>() {
                    @Override
                    public void accept(StatusBean statusBean) throws Exception {
                        haspwd = statusBean.isPassword();
                        bt_getCode.setText(haspwd == true ? "修改密码" : "设置密码");
                        bt_getCode.setVisibility(View.VISIBLE);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
