/*
 * Provides two ObservableTransformers for Retrofit calls, each applied with compose().
 * handleResult unwraps an ApiBean into its data or into an error. io_main runs the subscription on
 * the io scheduler and delivers results on the Android main thread.
 */
package com.cylatro.ykys.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * description:Rx 变换：取出返回数据、切换线程
 */
public class ApiUtils {

    /**
     * status 为 0 时发出 data，否则以服务器的 msg 抛出 ApiException
     */
    public static <T> ObservableTransformer<ApiBean<T>, T> handleResult() {
        return new ObservableTransformer<ApiBean<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiBean<T>> upstream) {
                return upstream.flatMap(new Function<ApiBean<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ApiBean<T> bean) {
                        if (bean.getStatus() == 0) {
                            // If status is 0 but data is null, Observable.just throws and the
                            // stream fails with a NullPointerException, so success responses must
                            // carry data.
                            return Observable.just(bean.getData());
                        }
                        // Any nonzero status, such as 1, becomes an ApiException carrying the
                        // server's msg.
                        return Observable.error(new ApiException(bean.getMsg()));
                    }
                });
            }
        };
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
