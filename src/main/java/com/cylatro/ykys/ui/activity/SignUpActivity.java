/*
 * Books a course: the screen loads the courses for an id passed in the launching intent, lets the
 * user pick one from a wheel picker, and posts the chosen course with a real name and mobile
 * number. initData fetches the course list and fills mlist1, which backs the picker built in
 * initListener. A pick stores the course's name on tv_kecheng and its id in kecheng_id. Tapping
 * bt_post calls post, which wraps those values in a PostSginBean and sends them with the user's
 * token; the screen closes on status 0 and otherwise shows the server's message.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.KeChengBean;
import com.cylatro.ykys.bean.Minute;
import com.cylatro.ykys.bean.postbean.PostSginBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private TitleView titleView;
    private TextView tv_kecheng;
    private EditText ed_name;
    private EditText ed_phone;
    private TextView bt_post;
    /**
     * Raw intent extra; initData parses it with Integer.parseInt, so it must hold a decimal
     * integer string.
     */
    private String id;
    private OptionsPickerView pvOptions;
    /**
     * Picker rows in the order the server returned them; the picker's options1 index is an index
     * into this list.
     */
    private List<Minute> mlist1 = new ArrayList<>();
    private LinearLayout root_view;
    /**
     * Stays 0 until the user picks a course, and post sends whatever value it holds at that
     * moment.
     */
    private int kecheng_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        titleView = findViewById(R.id.titleView);
        tv_kecheng = findViewById(R.id.tv_kecheng);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        bt_post = findViewById(R.id.bt_post);
        root_view = findViewById(R.id.root_view);

        titleView.setTitleTv("预约报名");
    }

    @Override
    protected void initData() {
        DataManager.getInstance()
                .getkeCheng(Integer.parseInt(id))
                .subscribe(new Consumer<List<KeChengBean>>() {
                    @Override
                    public void accept(List<KeChengBean> keChengBeen) throws Exception {
                        // Each course is copied into a Minute carrying only its name, id and
                        // price, which is the form the picker is given. For example, three courses
                        // returned give three rows, and setSelectOptions(0) preselects the first.
                        for (KeChengBean bean : keChengBeen) {
                            Minute minute = new Minute();
                            minute.setName(bean.getName());
                            minute.setId(bean.getId());
                            minute.setPrice(bean.getPrice());
                            mlist1.add(minute);
                        }
                        // pvOptions is created in initListener, so this callback relies on the
                        // picker already being built when the response arrives.
                        pvOptions.setPicker(mlist1);
                        pvOptions.setSelectOptions(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a load failure the toast is the only feedback, and mlist1 keeps no
                        // rows from this request.
                        Toast.makeText(mContext, "课程加载失败,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initListener() {
        tv_kecheng.setOnClickListener(this);
        bt_post.setOnClickListener(this);

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the row the user chose. For example, 1 means the second course
                // loaded: its name replaces the text on tv_kecheng and its id becomes kecheng_id.
                Minute areaBean = mlist1.get(options1);
                tv_kecheng.setText(areaBean.getName());
                kecheng_id = areaBean.getId();
            }
        }).build();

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

    private void post() {
        // Name and phone are trimmed and then sent as they are. Checking them is left to the
        // server, whose message is shown when the status is not 0.
        String name = ed_name.getText().toString().trim();
        String phone = ed_phone.getText().toString().trim();

        PostSginBean bean = new PostSginBean();
        bean.setRealName(name);
        bean.setCouresId(kecheng_id);
        bean.setMobile(phone);
        DataManager.getInstance()
                .singUpInstitution(bean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        if (apiBean.getStatus() == 0){
                            Toast.makeText(mContext, "报名成功,请等待老师联系。", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "报名失败,请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_post:
                post();
                break;
            case R.id.tv_kecheng:
                // Hides the soft keyboard first so it does not cover the picker when the name or
                // phone field still has focus.
                hideKeyboard(root_view);
                pvOptions.show();
                break;
        }
    }

    public static void hideKeyboard(View view) {
        // Uses the given view's window token, which every view in the activity window shares, so
        // passing root_view dismisses the keyboard for whichever field opened it. The null check
        // skips the call when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
