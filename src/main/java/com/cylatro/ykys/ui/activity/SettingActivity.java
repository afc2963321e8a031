/*
 * Hosts the settings menu: each row button is routed through a single onClick switch on the view
 * id, and most rows just open another screen. The guide row reopens WelcomeActivity with a type
 * extra. The logout row runs logout(), which signs out of the chat SDK first and clears the
 * locally stored user only after that succeeds. The title bar's left image closes this screen; its
 * right image and right text do nothing.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.AppManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.utils.UIUtils;
import com.hyphenate.EMCallBack;

/**
 * 设置：账号管理、身份认证、黑名单、意见反馈、关于我们、引导页、退出登录
 */
public class SettingActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private TitleView titleView;
    /**
     * All seven rows share this activity as their click listener.
     */
    private TextView bt_account, bt_approve, bt_blacklist, bt_feedback, bt_about, bt_guide, bt_logout;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        bt_account = findViewById(R.id.bt_account);
        bt_approve = findViewById(R.id.bt_approve);
        bt_blacklist = findViewById(R.id.bt_blacklist);
        bt_feedback = findViewById(R.id.bt_feedback);
        bt_about = findViewById(R.id.bt_about);
        bt_guide = findViewById(R.id.bt_guide);
        bt_logout = findViewById(R.id.bt_logout);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("设置");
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
        bt_account.setOnClickListener(this);
        bt_approve.setOnClickListener(this);
        bt_blacklist.setOnClickListener(this);
        bt_feedback.setOnClickListener(this);
        bt_about.setOnClickListener(this);
        bt_guide.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.bt_account:
                startActivity(new Intent(mContext, AccountManagerActivity.class));
                break;
            case R.id.bt_approve:
                startActivity(new Intent(mContext, ApproveDetailsActivity.class));
                break;
            case R.id.bt_blacklist:
                startActivity(new Intent(mContext, ReportActivity.class));
                break;
            case R.id.bt_feedback:
                startActivity(new Intent(mContext, FeedbackActivtiy.class));
                break;
            case R.id.bt_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.bt_guide:
                //type 不为 0：只看引导页，看完返回
                startActivity(new Intent(mContext, WelcomeActivity.class).putExtra("type", 1));
                break;
            case R.id.bt_logout:
                logout();
                break;
            default:
                break;
        }
    }

    //退出登录：先退出聊天，再清掉保存的用户，关掉所有页面回到登录页
    private void logout() {
        // Both callbacks post their work with runOnUiThread, so the view changes and activity
        // starts happen on the main thread whichever thread the SDK reports on.
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local sign-out order: the persisted user is blanked and the in-memory
                        // user is set to null before any screen is closed, so the login screen
                        // starts with no user present.
                        SPUtils.saveString(mContext, "user", "");
                        App.getInstance().setUser(null);
                        // Closes every activity AppManager tracks, this one included, so Back from
                        // the login screen has no tracked screen to return to.
                        AppManager.getAppManager().finishAllActivity();
                        // This activity is already finishing but is still used as the context to
                        // launch the login screen.
                        startActivity(new Intent(mContext, LoginActivity_one.class));
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure nothing is cleared: the user stays signed in locally, and
                        // only the SDK's error text is shown.
                        UIUtils.showToastShort("退出失败：" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
