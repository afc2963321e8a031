/*
 * Runs an SMS-code login screen. Tapping get-code asks the backend to send a code; on success the
 * button is disabled while a 60-second countdown relabels it. Tapping login posts the phone and
 * code, saves the returned user in shared preferences and the App singleton, then signs into the
 * Hyphenate chat service with the user id before opening MainActivity. A support button opens a QQ
 * chat through a deep link. Both network flows share the loading indicator and the countdown timer
 * that initView creates and the click handlers rely on.
 */
package com.cylatro.ykys.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class LoginFragment_2 extends BaseFragment implements View.OnClickListener {
    private TextView btnGetCode;
    private EditText ed_phone, ed_code;
    private Button bt_login;
    private RelativeLayout bt_call;
    private RxPermissions rxPermissions;
    private String str_phone, str_code;
    /**
     * One countdown per fragment, created in initView; its onFinish is also called directly to
     * reset the button after a failed code request.
     */
    private MyTimer myTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_2;
    }

    @Override
    protected void initView() {
        btnGetCode = mView.findViewById(R.id.bt_getCode);
        myTimer = new MyTimer();
        ed_phone = mView.findViewById(R.id.ed_phone);
        ed_code = mView.findViewById(R.id.ed_code);
        bt_login = mView.findViewById(R.id.bt_login);
        bt_call = mView.findViewById(R.id.bt_call);
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        btnGetCode.setOnClickListener(this);

        bt_login.setOnClickListener(this);
        bt_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read and trimmed on every click, including the support button, so
        // whitespace-only input counts as empty in the checks below.
        str_phone = ed_phone.getText().toString().trim();
        str_code = ed_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_getCode:
                if (!TextUtils.isEmpty(str_phone) && !str_phone.equals("")) {
                    getCode(str_phone);
                } else {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.bt_login:
                if (str_phone.equals("") || str_code.equals("")) {
                    Toast.makeText(mContext, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
                } else {
                    login(str_phone, str_code);
                }
                break;

            case R.id.bt_call:
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    // If no installed app handles this QQ deep link, startActivity throws, and the
                    // catch below shows the hint to install QQ.
                    String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getCode(String mobile) {
        DataManager.getInstance().login_getCode(mobile).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // A status of 0 counts as success; any other status shows the server message
                // instead.
                if (apiBean.getStatus() == 0) {
                    myTimer.start();
                    // The button stays disabled until the countdown's onFinish re-enables it,
                    // which blocks repeated code requests during the 60 seconds.
                    btnGetCode.setEnabled(false);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // A direct onFinish call only restores the label and enables the button; it
                    // does not cancel a countdown already running.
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

    private void login(String mobile, String code) {
        showLoading();
        // The loading indicator opened here is closed on three paths: chat login success, chat
        // login error, or a failed backend request. After a successful backend login it stays
        // visible until the chat login returns.
        DataManager.getInstance().code_login(new PostCodeBean(mobile, code, null, null)).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(final UserBean userBean) throws Exception {
                Gson gson = new Gson();
                // The user is saved as JSON under "user", and the "isFrist" flag is set to 1
                // before the App singleton is updated.
                SPUtils.saveString(mContext, "user", gson.toJson(userBean));
                SPUtils.saveInt(mContext, "isFrist", 1);
                App.getInstance().setUser(userBean);

                // The chat account name is the numeric user id turned into a string, so the chat
                // login depends on the backend login having returned an id.
                EMClient.getInstance().login(String.valueOf(userBean.getId()), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        hideLoading();

                        //设置用户资料
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(userBean.getUsername());
                        // The avatar comes from App.getInstance().getUser_2() rather than from the
                        // userBean just received; the + "" turns the portrait value into a String.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(App.getInstance().getUser_2().getPortrait() + "");

                        Log.d("main", "登录聊天服务器成功！");
                        // The host activity is finished after starting MainActivity, so pressing
                        // back does not return to the login screen.
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Log.i("TAG", "code:" + code + ",message:" + message);
                        hideLoading();
                        // callback runs off the main thread, so the toast is shown on the main thread
                        getActivity().runOnUiThread(new Runnable() {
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
     * Requests the CALL_PHONE permission, then opens the dialer with the number filled in when it
     * is granted. If it is denied, a toast is shown instead; errors are ignored.
     */
    private void call() {
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "010-00000000");
                            intent.setData(data);
                            startActivity(intent);
                        } else {
                            ToastManage.s(mContext, getString(R.string.picture_call_phone));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, writing the remaining seconds onto the get-code
     * button.
     */
    private class MyTimer extends CountDownTimer {

        MyTimer() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the milliseconds; for example, 45300 ms left gives 45,
            // shown as "45秒".
            btnGetCode.setText(String.format(Locale.CHINA, "%d秒", millisUntilFinished / 1000));
        }

        /**
         * Same reset as onFinish, but it cancels the pending ticks first, so no later onTick
         * overwrites the restored label.
         */
        void release() {
            this.cancel();
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }


}
