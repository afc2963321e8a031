/*
 * Builds a single Retrofit client lazily on the first getInstance call and exposes the generated
 * ApiService. The client has 15-second connect and read timeouts, Gson parsing and RxJava2 call
 * adaptation. The base URL is read from the api_url string resource through App.getInstance(), so
 * the application object must exist before the first call.
 */
package com.cylatro.ykys.api;

import com.cylatro.ykys.R;
import com.cylatro.ykys.config.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description:Retrofit 单例；服务器地址取自字符串资源 api_url
 */
public class Api {
    private static Api instance;
    private final ApiService apiService;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.api_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized keeps two threads from building two clients on first use.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
