/*
 * Same screen skeleton as BaseActivity, but built on SwipeBackActivity, which adds swipe-to-close.
 * onCreate inflates the layout, registers the activity with AppManager and runs the init hooks in
 * order. The presenter must be set in initInject to be attached before initView runs. The
 * presenter is informed of resume, pause and destroy. This class also adds a loading dialog that
 * takes a caption. Token and user are read from App last, after every hook has run.
 */
package com.cylatro.ykys.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.maning.mndialoglibrary.MProgressDialog;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.UITools;
import com.cylatro.ykys.utils.UIUtils;

import java.sql.DriverManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * description:带侧滑的Activity类
 */

public abstract class BaseSwipebackActivity<T extends BasePresenter> extends SwipeBackActivity implements BaseView {

    protected Activity mContext;
    protected View mRootView;
    /**
     * Null when the subclass supplies no presenter; every presenter call below is guarded by a
     * null check.
     */
    protected T mPersenter;
    protected ProgressDialog mDialog;
    /**
     * 用户数据对象
     */
    protected String token;
    /**
     * Filled only at the end of onCreate and never refreshed here.
     */
    protected UserBean user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate has to run first so that the swipe-back base can prepare the window
        // before the content view is set.
        super.onCreate(savedInstanceState);
        // 获取布局View
        mRootView = LayoutInflater.from(this).inflate(getLayout(), null);
        // 设置View显示
        setContentView(mRootView);
        /*沉浸状态栏*/
        UITools.initStateToChenJinShiTitleBar(this);
        // 初始化上下文变量
        mContext = this;
        //Activity控制管理器添加
        AppManager.getAppManager().addActivity(BaseSwipebackActivity.this);
        // 初始化Intent
        initIntent();
        // 初始化注入
        initInject();
        // Attaching before the view hooks lets the presenter use the view as soon as initView and
        // initData start.
        if (mPersenter != null) {    // 初始化Presenter层
            mPersenter.attachView(this);
        }
        // 初始化View层
        initView();
        // 初始化适配器
        initAdapter();
        // 初始化业务逻辑
        initData();
        // 初始化监听事件
        initListener();
        // Skipped when App holds no user, which leaves token and user null. When a user is
        // present, its token object has to be non-null for the chained getToken() call to succeed.
        if(App.getInstance().getUser_2() != null) {
            token = App.getInstance().getUser_2().getToken().getToken();
            user = App.getInstance().getUser_2();
        }
    }

    /**
     * 初始化Intent
     */
    protected void initIntent() {
    }

    /**
     * 初始化注入
     */
    protected void initInject() {
    }

    /**
     * 初始化View层
     */
    protected abstract void initView();

    /**
     * 初始化适配器
     */
    protected void initAdapter() {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 获取布局layout
     */
    protected abstract int getLayout();

    @Override
    protected void onStart() {
        super.onStart();
        // This output appears only if a JDBC log writer has been set on DriverManager.
        DriverManager.println("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DriverManager.println("onResume");
        if (mPersenter != null) {
            mPersenter.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DriverManager.println("onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DriverManager.println("onPause");
        if (mPersenter != null) {
            mPersenter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DriverManager.println("onStop");
    }

    @Override
    protected void onDestroy() {
        // The presenter detaches before the activity is removed from AppManager's list.
        super.onDestroy();
        DriverManager.println("onDestroy");
        if (mPersenter != null) {
            mPersenter.detachView();
        }
        //Activity控制管理器移除
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 恢复窗口亮度
     */
    protected void lightOn() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1f restores full opacity after lightOff.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 窗口变暗
     */
    protected void lightOff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.5f dims the whole window to half opacity.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void showLoading() {
        MProgressDialog.showProgress(this);
    }

    /**
     * Same static dialog as showLoading(), with msg shown as its caption. hideLoading closes
     * either form.
     */
    public void showLoading(String msg) {
        MProgressDialog.showProgress(this, msg);
    }

    @Override
    public void hideLoading() {
        MProgressDialog.dismissProgress();
    }

    @Override
    public void showError(String msg) {
        // Errors are shown as a short toast only.
        UIUtils.showToastShort(msg);
    }

}
