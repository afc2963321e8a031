/*
 * Shows a static about screen with two fixed text lines, a back button in the title bar and two
 * actions. One action requests the phone permission and opens the dialer with a number filled in;
 * the other opens a QQ chat link. Views are looked up in initView, filled in initData and wired in
 * initListener, and both actions route through the activity's onClick.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 关于我们
 */
public class AboutActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private TitleView titleView;
    private TextView tv_1;
    private TextView tv_2;
    private RxPermissions rxPermissions;
    private TextView tv_call;
    private TextView tv_3;

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        // Built once here so that call() can request the permission on every tap.
        rxPermissions = new RxPermissions(mContext);
        tv_call = findViewById(R.id.tv_call);
        tv_3 = findViewById(R.id.tv_3);

    }

    @Override
    protected void initData() {
        tv_1.setText("@中戏北电的帅哥们");
        tv_2.setText("@中戏北电的帅哥们");
        titleView.setTitleTv("关于我们");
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
        tv_call.setOnClickListener(this);
        tv_3.setOnClickListener(this);
    }


    /**
     * 去拨打电话
     */
    private void call() {
        // The observer receives the grant result: true opens the dialer with the number filled in,
        // and false shows a toast from a string resource. Errors and completion are ignored.
        rxPermissions.request(android.Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "010-55501234");
                            intent.setData(data);
                            startActivity(intent);

                        } else {
                            ToastManage.s(mContext, getString(R.string.picture_call_phone));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                call();
                break;
            case R.id.tv_3:

                try {
                    // This toast is shown before the chat link is opened, so on failure the user
                    // sees it followed by the install hint.
                    Toast.makeText(mContext,"跳转联系艺生客服",Toast.LENGTH_SHORT).show();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是发送过去的qq号码
                    // startActivity throws when no installed app handles the link's scheme; the
                    // catch turns that into a prompt to check that QQ is installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }
}
