/*
 * Resets an account password with an SMS code. It serves both a forgotten password and, when the
 * launching intent carries type 1, a password change while signed in. The get-code button sends
 * the phone number to DataManager.getVerifyCode and starts a 60-second MyTimer that keeps the
 * button disabled. The submit button checks phone, code and password in that order and then calls
 * post(), which sends them to resetPassword. On success type 1 logs out through DemoHelper and
 * goes to the login screen, while any other type just closes this screen.
 */
package com.cylatro.ykys.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.AppManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.postbean.PostPwdBean;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public class ForgetActivity extends BaseSwipebackActivity implements View.OnClickListener {


    //是否可以看密码
    private boolean canSee = true;
    private ImageView img_see;
    private EditText ed_phone;
    private EditText ed_pwd;
    private EditText ed_code;
    private TitleView titleView;
    private TextView bt_getCode;
    private Button bt_pwd;
    //倒计时
    private MyTimer myTimer;

    /**
     * Inputs captured in onClick; post() reads them only after onClick has trimmed them and found
     * all three non-empty.
     */
    private String str_phone;
    private String str_code;
    private String str_pwd;

    @Override
    protected int getLayout() {
        return R.layout.activity_forget;
    }

    /**
     * 1 selects the change-password flow with logout afterwards; any other value, including the
     * default 0 when the extra is absent, selects the forgot-password flow.
     */
    private int type = 0;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        img_see = findViewById(R.id.img_see);
        ed_phone = findViewById(R.id.ed_phone);
        ed_pwd = findViewById(R.id.ed_pwd);
        ed_code = findViewById(R.id.ed_code);
        titleView = findViewById(R.id.titleView);
        bt_getCode = findViewById(R.id.bt_getCode);
        bt_pwd = findViewById(R.id.bt_pwd);
        myTimer = new MyTimer();
    }

    @Override
    protected void initData() {
        titleView.setTitleTv(type == 1 ? "修改密码" : "忘记密码");
    }

    @Override
    protected void initListener() {

        img_see.setOnClickListener(this);
        bt_getCode.setOnClickListener(this);
        bt_pwd.setOnClickListener(this);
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

            case R.id.bt_getCode:

                str_phone = ed_phone.getText().toString().trim();
                // Only a non-empty phone number is required before a code is requested; its format
                // is not checked.
                if (!TextUtils.isEmpty(str_phone) && !str_phone.equals("")) {
                    getCode(str_phone);

                } else {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.img_see:

                //是否显示密码
                if (canSee) {
                    // canSee true means the password is currently masked: this click shows it as
                    // visible-password text and swaps the icon, and the next click masks it again.
                    img_see.setImageResource(R.mipmap.img_no_see);

                    ed_pwd.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                            | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    canSee = false;

                } else {
                    img_see.setImageResource(R.mipmap.img_can_see);
                    ed_pwd.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                            | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    canSee = true;
                }

                break;

            case R.id.bt_pwd:

                str_phone = ed_phone.getText().toString().trim();
                str_code = ed_code.getText().toString().trim();
                str_pwd = ed_pwd.getText().toString().trim();
                // Checks stop at the first empty field, so only one toast appears: an empty code
                // with a filled phone gives the code prompt whatever the password holds.
                if (!TextUtils.isEmpty(str_phone) && !str_phone.equals("")) {
                    if (!TextUtils.isEmpty(str_code) && !str_code.equals("")) {
                        if (!TextUtils.isEmpty(str_pwd) && !str_pwd.equals("")) {
                            //提交
                            post();
                        } else {
                            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }

                break;


        }
    }

    //获取验证码
    private void getCode(String mobile) {

        // On status 0 the countdown starts and the button is disabled. On any other status or a
        // request error, onFinish() is called directly, which re-enables the button and restores
        // its label without cancelling a running timer.
        DataManager.getInstance().getVerifyCode(mobile)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {

                        if (apiBean.getStatus() == 0) {
                            myTimer.start();
                            bt_getCode.setEnabled(false);
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();

                        } else {
                            myTimer.onFinish();
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        myTimer.onFinish();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private class MyTimer extends CountDownTimer {
        MyTimer() {
            super(60 * 1000, 1000);
            // 60秒倒计时；间隔1秒回调一次
        }

        @Override
        public void onFinish() {  // 倒计时完成
            bt_getCode.setEnabled(true);
            bt_getCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {  // 倒计时进行中
            // Shows whole seconds left by integer division; 59400 ms remaining displays 59秒.
            bt_getCode.setText(String.format(Locale.CHINA, "%d秒", millisUntilFinished / 1000));
        }

        /**
         * Cancels the countdown and restores the button in one step, whereas onFinish leaves a
         * running timer alone.
         */
        void release() {  // 清除倒计时
            cancel();
            bt_getCode.setEnabled(true);
            bt_getCode.setText("获取验证码");
        }
    }


    //提交
    private void post() {

        // The loading indicator shown here is hidden first thing in both the success and error
        // callbacks.
        showLoading();
        //密码
        PostPwdBean bean = new PostPwdBean();
        bean.setMobile(str_phone);
        bean.setCode(str_code);
        bean.setPassword(str_pwd);


        DataManager.getInstance().resetPassword(bean)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {


                        hideLoading();
                        if (apiBean.getStatus() == 0) {

                            if (type == 1) {
                                //如果是修改退出当前用户

                                logout();




                            } else {
                                Toast.makeText(mContext, "修改成功,请登陆", Toast.LENGTH_SHORT).show();
                                finish();
                            }




                        } else {
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        hideLoading();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Shows a progress dialog that an outside touch cannot dismiss, then logs out through
     * DemoHelper with true as the first argument. Both outcomes do their UI work inside
     * runOnUiThread, so the dialog and toasts are handled on the main thread.
     */
    private void logout() {

        final ProgressDialog pd = new ProgressDialog(mContext);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saved user data is overwritten with an empty string, then the login
                        // screen is started, then every activity tracked by AppManager is
                        // finished.
                        pd.dismiss();
                        //清除用户信息
                        SPUtils.saveString(mContext, "user", "");
                        Toast.makeText(mContext, "修改成功,请重新登陆", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(mContext, LoginActivity_one.class));
                        AppManager.getAppManager().finishAllActivity();
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog closes and the user stays on this screen, although
                        // resetPassword has already reported success.
                        pd.dismiss();


                        Toast.makeText(mContext, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
