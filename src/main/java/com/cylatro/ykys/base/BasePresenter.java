package com.cylatro.ykys.base;

/**
 * description:基本的Presenter 层
 */

public interface BasePresenter<T extends BaseView>{

    /**
     * 界面开始时触发
     * @param view
     */
    void attachView(T view);

    /**
     * 界面结束时触发
     */
    void detachView();

    /**
     * 界面恢复时触发
     */
    void resume();

    /**
     * 界面暂停时触发
     */
    void pause();
}
