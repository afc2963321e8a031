/*
 * Drives a phone-number sign-in screen where the user requests an SMS verification code and then
 * registers or logs in with it. Clicks are handled in one handler that reads both input fields and
 * dispatches on the view id. A code request starts a sixty-second countdown that locks and
 * relabels the code button. A successful login stores the returned user locally, then logs into
 * the chat service, and only then opens the main screen and closes the host activity.
 */
package com.cylatro.ykys.ui.fragment;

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
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostCodeBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.activity.MainActivity;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public class RegisteredNewTwoFragment extends BaseFragment implements View.OnClickListener {

    private TextView btnGetCode;
    /**
     * Created once per view setup and reused for every code request, so restarting it resets the
     * countdown rather than running two timers.
     */
    private MyTimer myTimer;
    private EditText ed_phone, ed_code;
    private String str_phone, str_code;
    private Button bt_login;
    private RelativeLayout bt_call;
    private ImageView title_left_img;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_or_login;
    }
    @Override
    protected void initView() {
        btnGetCode = mView.findViewById(R.id.bt_getCode);

        myTimer = new MyTimer();

        ed_phone = mView.findViewById(R.id.ed_phone);
        ed_code = mView.findViewById(R.id.ed_code);
        bt_login = mView.findViewById(R.id.bt_login);
        bt_call = mView.findViewById(R.id.bt_call);
        title_left_img = mView.findViewById(R.id.title_left_img);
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
        // Both fields are read and trimmed on every click, even for buttons that ignore them, so
        // input made only of spaces counts as empty.
        str_phone = ed_phone.getText().toString().trim();
        str_code = ed_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_left_img:
                getActivity().finish();
                break;
            case R.id.bt_getCode:
                if (!TextUtils.isEmpty(str_phone) && !str_phone.equals("")) {
                    getCode(str_phone);
                } else {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_login:
                // Login needs both trimmed values to be non-empty; the code is not checked locally
                // for length or format, only by the server.
                if (!str_phone.equals("") && !str_code.equals("")) {
                    login(str_phone, str_code);
                } else {
                    Toast.makeText(mContext, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_call:
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    // The custom-scheme link needs an installed app that handles it; if none does,
                    // startActivity throws and the catch below shows the install hint instead.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void getCode(String mobile) {
        DataManager.getInstance().registerOrLogin_getCode(mobile).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // A status of 0 is treated as the code having been sent; any other status shows
                // the server's message.
                if (apiBean.getStatus() == 0) {
                    // Disabling the button in the same step as starting the timer blocks repeat
                    // requests until onFinish re-enables it.
                    myTimer.start();
                    btnGetCode.setEnabled(false);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Calling onFinish directly restores the button's label and enabled state
                    // without waiting for a countdown.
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
            // Counts down 60000 ms in 1000 ms steps, giving about one tick per second.
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 59500 ms left shows "59秒".
            btnGetCode.setText(String.format(Locale.CHINA, "%d秒", millisUntilFinished / 1000));
        }

        /**
         * Unlike onFinish, this also cancels the running countdown, so no later tick can overwrite
         * the restored label.
         */
        void release() {
            cancel();
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    private void login(String mobile, String code) {
        // The loading indicator is hidden on every exit path: chat success, chat error, or a
        // failed request.
        showLoading();
        DataManager.getInstance().registerOrLogin(new PostCodeBean(mobile, code, null, null)).subscribe(new Consumer<UserBean>() {

            @Override
            public void accept(final UserBean userBean) throws Exception {
                Gson gson = new Gson();
                // The user is stored as JSON and in App before the chat login, so they remain
                // saved even if the chat login then fails.
                SPUtils.saveString(mContext, "user",gson.toJson(userBean));
                SPUtils.saveInt(mContext, "isFrist", 1);
                App.getInstance().setUser(userBean);
                // The chat account name is the user's numeric id as a string.
                EMClient.getInstance().login(String.valueOf(userBean.getId()), "YOUR_CHAT_PASSWORD", new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(userBean.getUsername());
                        // The avatar comes from App's getUser_2, not from the userBean just
                        // received.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar("" + App.getInstance().getUser_2().getPortrait());
                        Log.d("main", "登录聊天服务器成功！");
                        // The main screen opens only after the chat login succeeds; a chat failure
                        // leaves the user on this screen with a toast.
                        startActivity(new Intent(mContext, MainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i("TAG", "code:" + code + ",message:" + message);
                        hideLoading();
                        // This callback may not run on the main thread, so the toast is posted to it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,"网络异常,请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Covers request failures before any user data is saved, so nothing is stored and
                // the user can retry.
                hideLoading();
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
