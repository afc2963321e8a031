/*
 * Uploads files to Alibaba Cloud OSS through one shared client and reports results on the main
 * thread. upload stores one file under "images/" with a random or a given name. ossUpload chains
 * upload calls one file at a time, collecting addresses until all succeed or the first one fails.
 * Batch results go to the single listener set by setOnUpFilesListener, which every batch shares.
 */
package com.cylatro.ykys.config;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cylatro.ykys.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * description:阿里云 OSS 上传；地址、bucket 和密钥取自字符串资源 oss_*，成功时回调文件地址（主线程）
 */
public class OssManager {
    private static OssManager instance;
    private final OSS oss;
    private final String endpoint;
    private final String bucket;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUpFilesListener onUpFilesListener;

    private OssManager() {
        App app = App.getInstance();
        endpoint = app.getString(R.string.oss_endpoint);
        bucket = app.getString(R.string.oss_bucket);
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access matches the address built on success: endpoint, then bucket, then key.
        conf.setPathStyleAccessEnable(true);
        oss = new OSSClient(app, endpoint, new OSSPlainTextAKSKCredentialProvider(
                app.getString(R.string.oss_access_key_id), app.getString(R.string.oss_access_key_secret)), conf);
    }

    /**
     * Synchronized so that threads racing here build only one client.
     */
    public static synchronized OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    /**
     * 上传一个文件，以随机名保存
     */
    public void upload(String path, OnUpListener listener) {
        // The dashes are stripped from the random UUID, which leaves 32 hex characters as the
        // name.
        upload(path, UUID.randomUUID().toString().replace("-", ""), listener);
    }

    /**
     * 上传一个文件，以 name 保存
     */
    public void upload(String path, String name, final OnUpListener listener) {
        // The original extension is kept, so "/sdcard/a.jpg" with name "x" becomes "images/x.jpg".
        final String key = "images/" + name + suffix(path);
        oss.asyncPutObject(new PutObjectRequest(bucket, key, path), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String url = endpoint + "/" + bucket + "/" + key;
                // Posting to the main looper lets listeners touch views, whatever thread the OSS
                // callback runs on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(url);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        });
    }

    public void setOnUpFilesListener(OnUpFilesListener onUpFilesListener) {
        this.onUpFilesListener = onUpFilesListener;
    }

    /**
     * 依次上传多个文件，全部成功后回调地址列表，任一失败回调 onError
     */
    public void ossUpload(List<String> files) {
        uploadNext(files, new ArrayList<String>());
    }

    /**
     * done doubles as the index of the next file. With three files, uploads run for indices 0, 1
     * and 2, and the fourth call sees size 3 and reports success. An empty list succeeds at once
     * with an empty list, and after a failure nothing further is uploaded.
     */
    private void uploadNext(final List<String> files, final List<String> done) {
        if (done.size() == files.size()) {
            if (onUpFilesListener != null) onUpFilesListener.onSuccess(done);
            return;
        }
        upload(files.get(done.size()), new OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                done.add(filePath);
                uploadNext(files, done);
            }

            @Override
            public void onError() {
                if (onUpFilesListener != null) onUpFilesListener.onError();
            }
        });
    }

    /**
     * Returns the extension only if the last dot comes after the last slash: "/a/b.jpg" gives
     * ".jpg", "/a.b/c" gives "", and a path without dots gives "".
     */
    private static String suffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    public interface OnUpListener {
        void onSuccess(String filePath);

        void onError();
    }

    public interface OnUpFilesListener {
        void onSuccess(List<String> files);

        void onError();
    }
}
