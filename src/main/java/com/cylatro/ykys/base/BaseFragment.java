/*
 * Base for the app's fragments. onCreateView inflates getLayoutId() and then runs the hooks in a
 * fixed order, so subclasses can find views in initView and rely on them in the later hooks. It
 * also implements BaseView with a modal progress dialog and short toasts, and offers helpers that
 * dim and restore the window.
 */
package com.cylatro.ykys.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.maning.mndialoglibrary.MProgressDialog;
import com.cylatro.ykys.utils.UIUtils;

/**
 * description:基础Fragment类，钩子顺序与 BaseActivity 相同：
 * initInject, initView, initAdapter, initData, initListener
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected Activity mContext;
    protected View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        // Set before the hooks run so they can use mContext. At this point mView is not yet
        // attached to the activity.
        mContext = getActivity();
        initInject();
        initView();
        initAdapter();
        initData();
        initListener();
        return mView;
    }

    /**
     * 获取布局layout
     */
    protected abstract int getLayoutId();

    /**
     * 初始化注入
     */
    protected void initInject() {}

    protected abstract void initView();

    /**
     * 初始化适配器
     */
    protected void initAdapter() {}

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 恢复窗口亮度
     */
    protected void lightOn() {
        // lightOn and lightOff set the alpha of the whole activity window, 1 for full and 0.5 for
        // half. getActivity() is null once the fragment is detached, so call them only while it is
        // attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 窗口变暗
     */
    protected void lightOff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void showLoading() {
        MProgressDialog.showProgress(getActivity());
    }

    @Override
    public void hideLoading() {
        MProgressDialog.dismissProgress();
    }

    @Override
    public void showError(String msg) {
        UIUtils.showToastShort(msg);
    }
}
