/*
 * Lets a user who has picked the institution role finish signing up, dial a support number or open
 * an outside chat link. initView reads the PostRegisterBean passed in the launching intent, and
 * the post button copies its fields into a PostInstitution for register. register sends that
 * through DataManager and then logs the returned user into the Hyphenate chat client. Only after
 * that login succeeds is the user written to shared preferences and App, the chat profile set and
 * MainActivity opened. The phone button first asks for the CALL_PHONE permission through
 * RxPermissions.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostInstitution;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.db.DemoDBManager;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ImInstitutionActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_post;
    private PostRegisterBean postbean;
    private RxPermissions rxPermissions;
    private RelativeLayout bt_phone, bt_qq;
    private TitleView titleView;

    @Override
    protected int getLayout() {
        return R.layout.activity_im_institution;
    }

    @Override
    protected void initView() {
        // Must hold a Parcelable under "postbean" before the post button is tapped, because
        // onClick reads its fields with no null check.
        postbean = getIntent().getParcelableExtra("postbean");
        bt_post = findViewById(R.id.bt_post);
        // Built once here against this activity's context so that call() can ask for the
        // permission at click time.
        rxPermissions = new RxPermissions(mContext);
        bt_phone = findViewById(R.id.bt_phone);
        bt_qq = findViewById(R.id.bt_qq);
        bt_post = findViewById(R.id.bt_post);
        titleView = findViewById(R.id.titleView);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("我是机构");
    }

    @Override
    protected void initListener() {
        bt_phone.setOnClickListener(this);
        bt_qq.setOnClickListener(this);
        bt_post.setOnClickListener(this);
        // Only the left icon does anything: it closes the screen without registering.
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
            case R.id.bt_post:
                // Only code, mobile, password, portrait and username are copied into the request.
                PostInstitution postInstitution = new PostInstitution();
                postInstitution.setCode(postbean.getCode());
                postInstitution.setMobile(postbean.getMobile());
                postInstitution.setPassword(postbean.getPassword());
                postInstitution.setPortrait(postbean.getPortrait());
                postInstitution.setUsername(postbean.getUsername());
                register(postInstitution);
                break;
            case R.id.bt_phone:
                call();
                break;
            case R.id.bt_qq:
                // If no installed app handles this link, startActivity throws
                // ActivityNotFoundException and the catch shows the install hint. The first toast
                // is shown before the attempt, so on failure both toasts appear.
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void call() {
        // request emits one Boolean after the user answers. true opens the dialer with the number
        // already filled in. false shows the picture_call_phone string.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "10000000000");
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    ToastManage.s(mContext, getString(R.string.picture_call_phone));
                }
            }

            // Errors and completion are ignored, so a failed permission request shows nothing to
            // the user.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //注册机构账号并登录环信
    private void register(PostInstitution postInstitution) {
        // The loading view is hidden again on each of the three exits: chat login success, chat
        // login error or request error.
        showLoading();
        DataManager.getInstance().register_institution(postInstitution).subscribe(new Consumer<UserBean>() {
                                                                               @Override
                                                                               public void accept(UserBean user) throws Exception {
                                                                                   // The local chat database is closed before the chat
                                                                                   // login for the new account starts.
                                                                                   DemoDBManager.getInstance().closeDB();
                                                                                   final Gson gson = new Gson();
                                                                                   // The server's numeric user id, turned into a
                                                                                   // String, is the chat account name.
                                                                                   EMClient.getInstance().login(String.valueOf(user.getId()), "123456", new EMCallBack() {
                                                                                       @Override
                                                                                       public void onSuccess() {
                                                                                           // User state is saved only here. A chat login
                                                                                           // failure stores nothing and leaves this screen
                                                                                           // open, so the user can tap post again.
                                                                                           hideLoading();
                                                                                           // Groups and conversations are loaded from the chat
                                                                                           // client before MainActivity opens.
                                                                                           EMClient.getInstance().groupManager().loadAllGroups();
                                                                                           EMClient.getInstance().chatManager().loadAllConversations();
                                                                                           SPUtils.saveString(mContext, "user", gson.toJson(user));
                                                                                           SPUtils.saveInt(mContext, "isFrist", 1);
                                                                                           App.getInstance().setUser(user);
                                                                                           DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(user.getUsername());
                                                                                           // The portrait is read back from App after setUser.
                                                                                           // Appending "" turns it into a String, and a null
                                                                                           // portrait becomes "null".
                                                                                           DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(App.getInstance().getUser_2().getPortrait() + "");
                                                                                           Log.d("main", "登录聊天服务器成功！");
                                                                                           // finish removes this screen, so Back from
                                                                                           // MainActivity does not return to registration.
                                                                                           startActivity(new Intent(mContext, com.cylatro.ykys.ui.activity.MainActivity.class));
                                                                                           finish();
                                                                                       }

                                                                                       @Override
                                                                                       public void onProgress(int progress, String status) {

                                                                                       }

                                                                                       @Override
                                                                                       public void onError(int code, String message) {
                                                                                           Log.i("TAG", "code:" + code + ",message:" + message);
                                                                                           hideLoading();
                                                                                           // The toast goes through runOnUiThread because the
                                                                                           // chat callback may arrive off the main thread;
                                                                                           // hideLoading above is called directly.
                                                                                           runOnUiThread(new Runnable() {
                                                                                               @Override
                                                                                               public void run() {
                                                                                                   Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                                                                                               }
                                                                                           });
                                                                                       }
                                                                                   });
                                                                               }
                                                                           },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
    }



}
