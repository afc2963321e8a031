/*
 * Collects feedback from the user. Five category buttons set type 1–5 and highlight the chosen
 * one, and a text watcher shows the character count out of 100. The submit button validates
 * content and contact, then posts a PostfeedbackBean carrying the device model and type with the
 * logged-in user's token. A loading indicator shows while the request runs. Success thanks the
 * user and closes the screen; failure shows a network error toast. The subscription is disposed in
 * onDestroy.
 */
package com.cylatro.ykys.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.postbean.PostfeedbackBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivtiy extends BaseSwipebackActivity implements View.OnClickListener {


    private TitleView titleView;
    private TextView bt_1;
    private TextView bt_2;
    private TextView bt_3;
    private TextView bt_4;
    private TextView bt_5;
    /**
     * Category sent as a string, 1 to 5; it stays 1 if no category button is tapped before
     * submitting.
     */
    private int type = 1;
    /**
     * Holds bt_1 to bt_5 in order, so index i matches type i + 1; setList depends on that order.
     */
    private List<TextView> mList = new ArrayList<>();
    private EditText ed_feed;
    private EditText ed_contactInformation;
    private TextView bt_post;
    private String str_modle;
    private String str_content;
    private String str_contactInformation;
    private TextView tv_num;
    /**
     * Kept so onDestroy can cancel a submission that is still running.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);
        bt_3 = findViewById(R.id.bt_3);
        bt_4 = findViewById(R.id.bt_4);
        bt_5 = findViewById(R.id.bt_5);
        ed_feed = findViewById(R.id.ed_feed);
        ed_contactInformation = findViewById(R.id.ed_contactInformation);
        tv_num = findViewById(R.id.tv_num);
        bt_post = findViewById(R.id.bt_post);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("意见反馈");

        // Read once here and sent with every submission from this screen.
        str_modle = android.os.Build.MODEL;                           //手机型号

        mList.add(bt_1);
        mList.add(bt_2);
        mList.add(bt_3);
        mList.add(bt_4);
        mList.add(bt_5);
    }

    @Override
    protected void initListener() {

        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        bt_5.setOnClickListener(this);
        bt_post.setOnClickListener(this);
        ed_feed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the current length only, e.g. 37 characters display as "37/100"; this code
                // does not limit the length.
                tv_num.setText(String.valueOf(s.length()) + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button stores its 1-based type and passes the 0-based index to setList, e.g.
            // bt_3 sets type 3 and highlights index 2.
            case R.id.bt_1:
                type = 1;
                setList(type - 1);
                break;
            case R.id.bt_2:
                type = 2;
                setList(type - 1);
                break;
            case R.id.bt_3:
                type = 3;
                setList(type - 1);
                break;
            case R.id.bt_4:
                type = 4;
                setList(type - 1);
                break;
            case R.id.bt_5:
                type = 5;
                setList(type - 1);
                break;
            case R.id.bt_post:
                // Both fields are trimmed, so whitespace-only input counts as empty; content is
                // checked before contact, so one tap shows at most one toast.
                str_content = ed_feed.getText().toString().trim();
                str_contactInformation = ed_contactInformation.getText().toString().trim();
                Log.d("TAG", "手机型号:" + str_modle);
                if (str_content == null || str_content.equals("")) {
                    Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else if (str_contactInformation == null || str_contactInformation.equals("")) {
                    Toast.makeText(mContext, "请输入联系方式", Toast.LENGTH_SHORT).show();
                } else {

                    PostfeedbackBean bean = new PostfeedbackBean();
                    bean.setContactInformation(str_contactInformation);
                    bean.setContent(str_content);
                    bean.setModel(str_modle);
                    bean.setType(String.valueOf(type));
                    // Shown before the request; both the success and the error callbacks hide it
                    // again.
                    showLoading();

                    mDisposable = DataManager.getInstance()
                            .feedback(bean, App.getInstance().getUser_2().getToken().getToken())
                            .subscribe(new Consumer<ApiBean>() {
                                @Override
                                public void accept(ApiBean apiBean) throws Exception {
                                    hideLoading();
                                    Toast.makeText(mContext, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideLoading();
                                    Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Disposing an active request stops its callbacks from running, so no toast or finish
        // happens after the activity is destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The parameter is a 0-based index into mList, not the 1-based field it shadows; the matching
     * button gets the selected text color and every other one the default color.
     */
    private void setList(int type) {

        for (int i = 0; i < mList.size(); i++) {

            if (type == i) {

                mList.get(i).setTextColor(Color.parseColor("#2ea7e0"));

            } else {
                mList.get(i).setTextColor(Color.parseColor("#333333"));
            }

        }
    }
}
