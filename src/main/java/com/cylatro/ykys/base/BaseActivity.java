/*
 * Base class for screens that may pair with a presenter. onCreate inflates the subclass layout,
 * sets the immersive status bar, registers the activity with AppManager and then calls the init
 * hooks in a fixed order. A subclass that wants a presenter must assign mPersenter in initInject,
 * because attachView runs right after that hook and before initView. Later lifecycle callbacks
 * pass resume, pause and detach on to the presenter. The cached token and user are filled only at
 * the very end of onCreate, so on first creation every init hook still sees them as null.
 */
package com.cylatro.ykys.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.maning.mndialoglibrary.MProgressDialog;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.UITools;
import com.cylatro.ykys.utils.UIUtils;

import java.sql.DriverManager;

/**
 * description:基础Activity类
 */

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView{

    protected Activity mContext;
    protected View mRootView;
    /**
     * Assigned by the subclass; it stays null for screens without a presenter, which is why each
     * presenter call below checks for null first.
     */
    protected T mPersenter;
    protected ProgressDialog mDialog;

    /**
     * 用户数据对象
     */
    protected String token;
    /**
     * This class assigns token and user only once, in onCreate, so they keep the values App held
     * at that moment.
     */
    protected UserBean user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取布局View
        mRootView = LayoutInflater.from(this).inflate(getLayout(),null);
        // 设置View显示
        setContentView(mRootView);
        /*沉浸状态栏*/
        UITools.initStateToChenJinShiTitleBar( this );

        // 初始化上下文变量
        mContext = this;
        //Activity控制管理器添加
        AppManager.getAppManager().addActivity(BaseActivity.this);
        // 初始化Intent
        initIntent();
        // 初始化注入
        initInject();
        // Attaching here, before initView and initData, lets the presenter call back into the view
        // during those hooks.
        if(mPersenter!= null){	// 初始化Presenter层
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
        // With no logged-in user, token and user remain null. With a user, getToken() must return
        // an object, or the chained call throws.
        if(App.getInstance().getUser_2() != null) {
            token = App.getInstance().getUser_2().getToken().getToken();
            user = App.getInstance().getUser_2();
        }
    }
    /**
     * 初始化Intent
     */
    protected void initIntent() {}
    /**
     * 初始化注入
     */
    protected void initInject() {}
    /**
     * 初始化View层
     */
    protected abstract void initView();
    /**
     * 初始化适配器
     */
    protected void initAdapter() {}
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
        // DriverManager.println writes only when a JDBC log writer has been set, so without one
        // these lifecycle traces print nothing.
        DriverManager.println("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DriverManager.println("onResume");
        if(mPersenter!= null){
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
        if(mPersenter!= null){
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
        // The presenter is detached before the activity leaves AppManager's list.
        super.onDestroy();
        DriverManager.println("onDestroy");
        if(mPersenter!= null){
            mPersenter.detachView();
        }
        //Activity控制管理器移除
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 恢复窗口亮度
     */
    protected void lightOn(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 1f makes the window fully opaque again, undoing the 0.5f set by lightOff.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 窗口变暗
     */
    protected void lightOff(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.5f makes the whole window half transparent until lightOn resets it to 1f.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void showLoading() {
        // MProgressDialog is driven through static calls, so hideLoading closes it without holding
        // a reference to it.
        MProgressDialog.showProgress(this);
    }

    @Override
    public void hideLoading() {
        MProgressDialog.dismissProgress();
    }

    @Override
    public void showError(String msg) {
        // Every error reaches the user only as a short toast.
        UIUtils.showToastShort(msg);
    }

}
