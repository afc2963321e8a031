package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseActivity;

/**
 * 登录注册入口：登录 → LoginActivity，注册 → RegisteredActivity_one，快速注册 → RegisteredNewActivity
 */
public class LoginActivity_one extends BaseActivity implements View.OnClickListener {

    private Button bt_login, bt_registered;
    private TextView bt_quick;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_one;
    }

    @Override
    protected void initView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_registered = (Button) findViewById(R.id.bt_registered);
        bt_quick = (TextView) findViewById(R.id.bt_quick);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        bt_login.setOnClickListener(this);
        bt_registered.setOnClickListener(this);
        bt_quick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login://登录
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.bt_registered://注册
                startActivity(new Intent(mContext, RegisteredActivity_one.class));
                break;
            case R.id.bt_quick://快速注册
                startActivity(new Intent(mContext, RegisteredNewActivity.class));
                break;
        }
    }
}
