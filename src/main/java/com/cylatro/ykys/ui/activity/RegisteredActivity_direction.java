/*
 * Collects the last step of registration and submits it: a grade picked in a two-level picker, a
 * direction picked with three radio buttons, and a school returned by SchoolActivity. These
 * choices go into the PostRegisterBean that arrived in the intent. The picker callback and
 * onActivityResult only store numeric codes in the int_ fields and update the labels. The submit
 * button checks those codes, copies them into the bean with identity 0, and calls register().
 * register() sends the bean to the server, logs the returned user into the chat client, saves the
 * user locally and opens MainActivity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.AreaBean;
import com.cylatro.ykys.bean.ClassBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.db.DemoDBManager;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RegisteredActivity_direction extends BaseActivity implements View.OnClickListener {
    private TextView tv_bt;
    private TextView tv_bt_school;
    private Button root_view_1_bt;
    /**
     * Registration data from the earlier screen, read from the "postbean" extra in initView; the
     * fields chosen here are written into it just before submitting.
     */
    private PostRegisterBean postbean;

    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;

    /**
     * Top level of the grade picker; each ClassBean holds a school stage code such as "10" and its
     * own list of grades.
     */
    private List<ClassBean> classList = new ArrayList<>();
    /**
     * Second level of the picker, indexed in parallel with classList, so cityList.get(i) must be
     * the grade list of classList.get(i).
     */
    private List<ArrayList<AreaBean>> cityList = new ArrayList<>();

    /**
     * Zero means nothing has been chosen yet; onClick rejects submission while the grade, the
     * grade detail, the direction or the school is still zero.
     */
    private int int_grade = 0;
    private int int_gradeDetails = 0;
    /**
     * Set only when the submit button is tapped: 100, 200 or 300 depending on which radio button
     * is checked.
     */
    private int int_direction = 0;
    /**
     * School id parsed from the "id" extra that SchoolActivity returns.
     */
    private int int_academys = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_registered_direction;
    }

    @Override
    protected void initView() {
        // Everything submitted later is written into this object, so the previous screen must put
        // it in the intent under "postbean".
        postbean = getIntent().getParcelableExtra("postbean");

        tv_bt = findViewById(R.id.tv_bt);
        tv_bt_school = findViewById(R.id.tv_bt_school);
        root_view_1_bt = findViewById(R.id.root_view_1_bt);

        rb_1 = findViewById(R.id.rb_1);
        rb_2 = findViewById(R.id.rb_2);
        rb_3 = findViewById(R.id.rb_3);
    }

    @Override
    protected void initData() {
        initClass();
    }

    @Override
    protected void initListener() {
        tv_bt.setOnClickListener(this);
        tv_bt_school.setOnClickListener(this);
        root_view_1_bt.setOnClickListener(this);
    }


    /**
     * Builds the picker data once from fixed lists: three stages with codes 10/20/30 and grade
     * codes 11–13, 21–23 and 31–34.
     */
    private void initClass() {
        List<AreaBean> mlist1 = new ArrayList<>();
        mlist1.add(new AreaBean("初一", "11"));
        mlist1.add(new AreaBean("初二", "12"));
        mlist1.add(new AreaBean("初三", "13"));

        List<AreaBean> mlist2 = new ArrayList<>();
        mlist2.add(new AreaBean("高一", "21"));
        mlist2.add(new AreaBean("高二", "22"));
        mlist2.add(new AreaBean("高三", "23"));

        List<AreaBean> mlist3 = new ArrayList<>();
        mlist3.add(new AreaBean("大一", "31"));
        mlist3.add(new AreaBean("大二", "32"));
        mlist3.add(new AreaBean("大三", "33"));
        mlist3.add(new AreaBean("大四", "34"));

        classList.add(new ClassBean("初中", "10", mlist1));
        classList.add(new ClassBean("高中", "20", mlist2));
        classList.add(new ClassBean("大学", "30", mlist3));

        // The same list objects are stored here and inside the ClassBeans, and they are added at
        // positions 0–2 so the order matches classList.
        cityList.add(0, (ArrayList<AreaBean>) mlist1);
        cityList.add(1, (ArrayList<AreaBean>) mlist2);
        cityList.add(2, (ArrayList<AreaBean>) mlist3);
    }

    /**
     * Shows a two-column picker each time the grade label is tapped; only the first two selected
     * positions are used.
     */
    private void showPickerView() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                int_grade = Integer.parseInt(classList.get(options1).getCode());
                // The picker gives positions, not codes; for example options1=1 and options2=2
                // yield int_grade 20, int_gradeDetails 23 and the label "高中 高三".
                int_gradeDetails = Integer.parseInt(cityList.get(options1).get(options2).getCode());
                tv_bt.setText(classList.get(options1).getPickerViewText() + " " + cityList.get(options1).get(options2).getPickerViewText());
            }
        })
                .setTitleText("选择年级")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The second column follows the first: choosing stage i shows cityList.get(i).
        pvOptions.setPicker(classList, cityList);
        pvOptions.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bt:
                showPickerView();
                break;
            case R.id.root_view_1_bt:
                // The direction is read from the radio buttons at submit time and is not stored
                // when a button is checked.
                if (rb_1.isChecked()) {
                    int_direction = 100;
                } else if (rb_2.isChecked()) {
                    int_direction = 200;
                } else if (rb_3.isChecked()) {
                    int_direction = 300;
                }
                // The checks run in this order: grade, then direction, then school. Only the first
                // missing value is reported, and nothing is sent.
                if (int_grade == 0 || int_gradeDetails == 0) {
                    Toast.makeText(mContext, "请选择年级", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (int_direction == 0) {
                    Toast.makeText(mContext, "请选择方向", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (int_academys == 0) {
                    Toast.makeText(mContext, "请选择院校", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All four codes are non-zero here, so the bean is complete before register()
                // reads it.
                postbean.setGrade(int_grade);
                postbean.setGradeDetails(int_gradeDetails);
                postbean.setDirection(int_direction);
                postbean.setAcademys(int_academys);
                // Identity 0 is what separates this screen's submission from
                // RegisteredActivity_direction2, which sends 1.
                postbean.setIdentity(0);
                register();
                break;
            case R.id.tv_bt_school:
                // Request code 188 is matched in onActivityResult; school_type 0 is the only
                // argument passed to SchoolActivity.
                startActivityForResult(new Intent(mContext, SchoolActivity.class).putExtra("school_type", 0), 188);
                break;
        }
    }


    /**
     * A loading indicator stays up until one of the outcomes hides it: a server error, a chat
     * login error, or a chat login success.
     */
    private void register() {
        showLoading();
        // Sends the bean with its own token. The success consumer receives the registered
        // UserBean, and the second consumer handles any failure.
        DataManager.getInstance().register_update(postbean, postbean.getToken()).subscribe(new Consumer<UserBean>() {

            @Override
            public void accept(final UserBean userBean) throws Exception {
                // The DemoDBManager database is closed before the chat client logs in as the newly
                // returned user.
                DemoDBManager.getInstance().closeDB();
                final Gson gson = new Gson();
                // The chat login uses the server's user id, turned into a string, as the account
                // name.
                EMClient.getInstance().login(String.valueOf(userBean.getId()), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // 加载所有群组到内存，如果使用了环信的好友机制，那么也要把好友加载到内存
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // The user is stored as JSON under "user", together with the "isFrist"
                        // flag set to 1, so later launches can read them through SPUtils.
                        SPUtils.saveString(mContext, "user", gson.toJson(userBean));
                        SPUtils.saveInt(mContext, "isFrist", 1);

                        App.getInstance().setUser(userBean);
                        // 更新当前用户的nickname
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(userBean.getUsername());
                        // The avatar comes from App's getUser_2(), read after setUser has been
                        // given the new user.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar("" + App.getInstance().getUser_2().getPortrait());
                        Log.d("main", "登录聊天服务器成功！");

                        // This screen is finished after MainActivity starts, so Back does not
                        // return to the registration form.
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // On a chat login failure the user data is not saved and the screen stays
                        // open, so the user can submit again.
                        Log.i("TAG", "code:" + code + ",message:" + message);
                        hideLoading();
                        // The toast is posted through runOnUiThread so that it shows on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The server's error message is shown to the user as-is in a toast.
                hideLoading();
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed SchoolActivity result is ignored, and any school chosen earlier is
        // kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    String school = data.getStringExtra("name");
                    // The returned id is parsed into the code that the submit check requires to be
                    // non-zero; the name is only displayed.
                    int_academys = Integer.parseInt(data.getStringExtra("id"));
                    tv_bt_school.setText(school);
                    break;
            }
        }
    }
}
