/*
 * Binds a phone number to a third-party account and signs the user in. The third-party type and
 * union id come from the launching intent. The user first requests an SMS code, which starts a
 * 60-second countdown that keeps the code button disabled. Submitting phone and code posts all
 * four values. On success the user is saved to SharedPreferences and to App, then logged into the
 * Hyphenate chat server before MainActivity opens. Every exit path from login hides the loading
 * indicator that login shows.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostCodeBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * 登录注册界面
 */

public class RegisterOrLoginActivity extends BaseSwipebackActivity implements View.OnClickListener {

    private EditText ed_phone;
    private EditText ed_code;
    private Button bt_login;
    private RelativeLayout bt_call;
    private ImageView title_left_img;
    /**
     * str_phone and str_code are refreshed from the input fields at the start of every click, not
     * kept in sync as the user types.
     */
    private String str_phone;

    private TextView btnGetCode;
    private MyTimer myTimer;
    private String str_code;
    /**
     * Read once from the launching intent's extras and passed unchanged into PostCodeBean; either
     * is null if the extra was not supplied.
     */
    private String str_thirdPartyType;
    private String str_thirdPartyUnionId;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_or_login;
    }

    @Override
    protected void initView() {
        str_thirdPartyType = getIntent().getStringExtra("thirdPartyType");
        str_thirdPartyUnionId = getIntent().getStringExtra("thirdPartyUnionId");
        btnGetCode = findViewById(R.id.bt_getCode);
        // The timer is created before the listeners are attached, since getCode's callbacks start
        // it or reset the button through it.
        myTimer = new MyTimer();
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        bt_login = findViewById(R.id.bt_login);
        bt_call = findViewById(R.id.bt_call);
        title_left_img = findViewById(R.id.title_left_img);
        bt_login.setText("绑定手机号");
        title_left_img.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {
        btnGetCode.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_call.setOnClickListener(this);
        title_left_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, even for the back and contact buttons,
        // so input made only of whitespace counts as empty.
        str_phone = ed_phone.getText().toString().trim();
        str_code = ed_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_getCode:
                // Only emptiness is checked; the number's format is left to the server, whose
                // message is shown on a non-zero status.
                if (TextUtils.isEmpty(str_phone) || str_phone.equals("")) {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(str_phone);
                }
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.bt_login:

                // Both values must be non-empty after trimming; no length or digit check is made
                // before the request.
                if (str_phone.equals("") || str_code.equals("")) {
                    Toast.makeText(mContext, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
                } else {
                    //绑定成功后会进行登陆操作，登陆成功后直接进行内部页面跳转
                    login(str_phone, str_code, str_thirdPartyType, str_thirdPartyUnionId);
                }
                break;
            case R.id.bt_call:
                // Opens the custom-scheme URI with ACTION_VIEW; if no installed app handles it,
                // startActivity throws, and the catch shows a toast asking the user to install the
                // app.
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param str_phone
     */
    private void getCode(String str_phone) {
        DataManager.getInstance().registerOrLogin_getCode(str_phone).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // Status 0 means the code was sent, so the countdown starts and the button is
                // disabled; any other status shows the server's message instead.
                if (apiBean.getStatus() == 0) {
                    myTimer.start();
                    btnGetCode.setEnabled(false);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Calling onFinish directly re-enables the button and restores its default
                    // label.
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

    private void login(String phone, String code, String thirdPartyType, String thirdPartyUnionId) {
        // The indicator is hidden in the chat-success, chat-error and request-error paths.
        showLoading();
        DataManager.getInstance().registerOrLogin(new PostCodeBean(phone, code, thirdPartyType, thirdPartyUnionId)).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(final UserBean userBean) throws Exception {
                //保存到本地
                Gson gson = new Gson();
                // The user is stored as JSON under "user" and "isFrist" is set to 1 before the
                // chat login, so both are saved even if the chat login then fails.
                SPUtils.saveString(mContext, "user", gson.toJson(userBean));
                SPUtils.saveInt(mContext, "isFrist", 1);
                App.getInstance().setUser(userBean);

                // 调用sdk登陆方法登陆聊天服务器
                EMClient.getInstance().login(String.valueOf(userBean.getId()), "123456", new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        hideLoading();
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(userBean.getUsername());
                        // The avatar comes from App's getUser_2(), not from userBean;
                        // concatenating with "" turns a null portrait into the text "null".
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(App.getInstance().getUser_2().getPortrait() + "");
                        Log.d("main", "登录聊天服务器成功！");


                        // MainActivity is started and this screen finished, so Back from the main
                        // screen does not return here.
                        startActivity(new Intent(mContext, MainActivity.class));

                        finish();
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // The failure is logged with its code and message, and the toast is posted
                        // to the UI thread; the user stays on this screen and can submit again.
                        Log.i("TAG", "code:" + code + ",message:" + message);
                        hideLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });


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
     * 自定义定时器
     */
    private class MyTimer extends CountDownTimer {
        /**
         * 参数分别是总时间millisInFuture，和计时间隔countDownInterval，单位都是ms
         */
        MyTimer() {
            // Runs 60,000 ms with a 1,000 ms interval, giving roughly one label update per second
            // for a minute.
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long l) {
            // l is the remaining milliseconds; integer division truncates, so 45,800 ms displays
            // as "45秒".
            btnGetCode.setText(String.format(Locale.CHINA, "%d秒", l / 1000));

        }

        /**
         * 释放资源
         */
        void release() {
            // Stops further ticks, then restores the button the same way onFinish does.
            cancel();
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");

        }
    }
}
