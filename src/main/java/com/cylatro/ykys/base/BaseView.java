package com.cylatro.ykys.base;

/**
 * Callbacks RxObserver uses to show progress and report errors.
 */
public interface BaseView {

    /**
     * 显示等待框
     */
    void showLoading();

    /**
     * 取消等待框
     */
    void hideLoading();

    /**
     * 显示异常
     * @param msg
     */
    void showError(String msg);
}
