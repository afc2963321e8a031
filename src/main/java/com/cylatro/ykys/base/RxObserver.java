/*
 * Base RxJava observer that links one request to a BaseView. When isShowDialog is true, the
 * loading dialog opens on subscription and is closed on each item, on error and on completion;
 * closing it more than once simply repeats the static dismiss. Subclasses override onNext to
 * handle the data. onError converts the failure into one user-facing message.
 */
package com.cylatro.ykys.base;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiException;
import com.cylatro.ykys.utils.NetworkUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.observers.DisposableObserver;

public abstract class RxObserver<T> extends DisposableObserver<T> {

    private BaseView mView;
    private String msg;
    /**
     * When false, no loading dialog is opened or closed at any step.
     */
    private boolean isShowDialog;

    public RxObserver(BaseView view, String msg, boolean isShowDialog) {
        this.mView = view;
        this.msg = msg;
        this.isShowDialog = isShowDialog;
    }

    public RxObserver(BaseView view) {
        // With only a view given, the dialog is shown by default.
        this(view, "测试", true);
    }

    public RxObserver(BaseView view, boolean isShowDialog) {
        this(view, UIUtils.getString(R.string.app_name), isShowDialog);
    }

    @Override
    public void onStart() {
        if (isShowDialog) {
            mView.showLoading();
        }
    }

    @Override
    public void onNext(T bean) {
        if (isShowDialog) {
            mView.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The full stack trace goes to standard output before the error is shown.
        e.printStackTrace(System.out);
        if (isShowDialog) {
            mView.hideLoading();
        }
        // Connectivity is checked first, so an ApiException raised while offline still shows the
        // network message instead of its own text.
        if (!NetworkUtils.isConnected()) {
            mView.showError("网络异常,请稍后");
        } else if (e instanceof ApiException) {
            mView.showError(e.getMessage());
        } else if (e instanceof NullPointerException) {
            mView.showError("暂无数据");
        } else {
            mView.showError("服务器繁忙，请稍后再试");
        }
    }

    @Override
    public void onComplete() {
        if (isShowDialog) {
            mView.hideLoading();
        }
    }
}
