/*
 * Phone and password login screen: it checks that both trimmed fields are filled, calls the
 * password login API, saves the returned user as JSON in shared preferences and on App, and then
 * logs into the Hyphenate chat server with the user's id. Only after chat login succeeds does it
 * set the chat nickname and avatar, start MainActivity and finish the host activity. An eye icon
 * toggles whether the password is shown, and a link opens ForgetActivity.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostLoginBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.db.DemoDBManager;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.activity.ForgetActivity;
import com.cylatro.ykys.ui.activity.MainActivity;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

public class LoginFragment_1 extends BaseFragment implements View.OnClickListener {

    private EditText ed_phone, ed_pwd;
    private Button bt;
    private TextView tv_froget;
    private ImageView img_see;
    /**
     * True while the password is masked, so the next eye tap reveals it.
     */
    private boolean canSee = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_1;
    }

    @Override
    protected void initView() {
        tv_froget = mView.findViewById(R.id.tv_froget);
        ed_phone = mView.findViewById(R.id.ed_phone);
        ed_pwd = mView.findViewById(R.id.ed_pwd);
        bt = mView.findViewById(R.id.bt_login);
        img_see = mView.findViewById(R.id.img_see);

    }

    @Override
    protected void initData() {

        // The password variation combined with the text class masks input from the start, which
        // matches canSee being true.
        ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

    }

    @Override
    protected void initListener() {

        tv_froget.setOnClickListener(this);
        bt.setOnClickListener(this);
        img_see.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_see:
                // Each tap swaps the icon and the input type together, so the icon and masking
                // never disagree.
                if (canSee) {
                    img_see.setImageResource(R.mipmap.img_no_see);
                    ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    canSee = false;
                } else {
                    img_see.setImageResource(R.mipmap.img_can_see);
                    ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    canSee = true;
                }
                break;
            case R.id.bt_login://登录
                String mobile = ed_phone.getText().toString().trim();
                String pwd = ed_pwd.getText().toString().trim();
                // Values are trimmed first, so fields holding only spaces are treated as empty.
                if (mobile.equals("") || pwd.equals("")) {
                    Toast.makeText(mContext, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(mobile, pwd);
                }
                break;
            case R.id.tv_froget:
                startActivity(new Intent(mContext, ForgetActivity.class));
                break;
        }
    }

    private void login(String mobile, String pwd) {
        // Loading stays visible until chat login succeeds or either the API or the chat login
        // fails; each of these three paths calls hideLoading.
        showLoading();
        DataManager.getInstance().pwd_login(new PostLoginBean(mobile, pwd)).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(final UserBean userBean) throws Exception {
                // The chat helper's local database is closed before the new user's data is stored.
                DemoDBManager.getInstance().closeDB();

                Gson gson = new Gson();
                // The user is saved in both shared preferences and App before the chat login, so
                // both are already set even if the chat login then fails.
                SPUtils.saveString(mContext, "user", gson.toJson(userBean));
                SPUtils.saveInt(mContext, "isFrist", 1);
                App.getInstance().setUser(userBean);
                //调用sdk登录方法登录聊天服务器


                EMClient.getInstance().login(String.valueOf(userBean.getId()), "123456", new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        hideLoading();
                        // The chat profile is updated before MainActivity starts, so it is ready
                        // when the main screen opens.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(userBean.getUsername());
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(App.getInstance().getUser_2().getPortrait() + "");
                        Log.d("main", "登录聊天服务器成功！");
                        // The host activity finishes, so back navigation from MainActivity does
                        // not return to the login screen.
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i("TAG", "code:" + code + ",message:" + message);
                        hideLoading();
                        // The toast is posted to the UI thread because this chat callback may run
                        // off the main thread.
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
                // Shows the exception's own message, which can be null or technical.
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
