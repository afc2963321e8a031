/*
 * Runs a three-step phone sign-up inside one fragment by switching between three panels: phone
 * number, then SMS code and password, then nickname and avatar. Each step stores its input in the
 * str_* fields, and a step's panel is swapped for the next only after its server check
 * (registration lookup, code validation) succeeds. A random preset avatar URL is chosen on start,
 * and a gallery pick replaces it with the URL returned by the upload. The last step copies all
 * fields into postBean and hands it to RegisteredActivity_type. Typing an already-registered
 * number at any time opens a dialog offering to go to login instead.
 */
package com.cylatro.ykys.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.IsRegisterBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.activity.LoginActivity;
import com.cylatro.ykys.ui.activity.RegisteredActivity_type;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RegisteredNewOneFragment extends BaseFragment implements View.OnClickListener {

    private TitleView titleView;
    /**
     * One container per step; visibility is switched on them to move from one step to the next.
     */
    private LinearLayout root_view_1, root_view_2, root_view_3;
    private Button root_view_1_bt, root_view_2_bt, root_view_3_bt;
    private RelativeLayout bt_kefu;

    //第一步
    private EditText ed_phone;
    private TextView tv_phone;
    //第二步
    private EditText ed_code, ed_pwd;
    private TextView btnGetCode;
    private MyTimer myTimer;
    private ImageView img_see;
    //第三步
    private ImageView img_avatar;
    private EditText ed_name;

    /**
     * Holds the result of the last gallery pick; selection is limited to one item, so index 0 is
     * the chosen image.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * True while the password is masked; each tap on img_see flips it along with the input type
     * and icon.
     */
    private boolean canSee = true;

    private RxPermissions rxPermissions;
    private BaseDialog baseDialog;

    /**
     * Step state shared across the panels; str_phone is set in step 1 and read by getCode and
     * valiVerifyCode, and all five are copied into postBean in step 3.
     */
    private String str_phone, str_code, str_pwd, str_name, str_avatar;
    private String str_avatar1, str_avatar2, str_avatar3, str_avatar4, str_avatar5, str_avatar6, str_avatar7, str_avatar8;

    /**
     * Created once in initView and only filled when the step-3 button passes its checks.
     */
    private PostRegisterBean postBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void initView() {
        bt_kefu = mView.findViewById(R.id.bt_kefu);
        titleView = mView.findViewById(R.id.titleView);

        root_view_1 = mView.findViewById(R.id.root_view_1);
        root_view_2 = mView.findViewById(R.id.root_view_2);
        root_view_3 = mView.findViewById(R.id.root_view_3);
        root_view_1_bt = mView.findViewById(R.id.root_view_1_bt);
        root_view_2_bt = mView.findViewById(R.id.root_view_2_bt);
        root_view_3_bt = mView.findViewById(R.id.root_view_3_bt);

        // Panel 1 is made visible here; panels 2 and 3 become visible only from the success
        // callbacks of isRegister2 and valiVerifyCode.
        root_view_1.setVisibility(View.VISIBLE);

        ed_phone = mView.findViewById(R.id.ed_phone);
        tv_phone = mView.findViewById(R.id.tv_phone);
        ed_code = mView.findViewById(R.id.ed_code);
        ed_pwd = mView.findViewById(R.id.ed_pwd);
        img_see = mView.findViewById(R.id.img_see);
        btnGetCode = mView.findViewById(R.id.btnGetCode);
        // Created once and reused, so each code request restarts the same 60-second countdown.
        myTimer = new MyTimer();

        img_avatar = mView.findViewById(R.id.img_avatar);
        ed_name = mView.findViewById(R.id.ed_name);

        rxPermissions = new RxPermissions(getActivity());
        baseDialog = new BaseDialog(getActivity());
        baseDialog.setTitle("手机号已注册,是否登陆");

        postBean = new PostRegisterBean();
    }

    @Override
    protected void initData() {
        // The password starts masked, so canSee starts true and the first tap shows the text.
        ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        titleView.setTitleTv("手机号注册");
        titleView.setLineVisibility(View.GONE);

        //默认头像
        initAvatar();

    }

    @Override
    protected void initListener() {
        root_view_1_bt.setOnClickListener(this);
        root_view_2_bt.setOnClickListener(this);
        root_view_3_bt.setOnClickListener(this);
        img_avatar.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        bt_kefu.setOnClickListener(this);
        img_see.setOnClickListener(this);

        // Left just closes the dialog; right also opens LoginActivity with the typed number and
        // finishes the host activity, ending registration. Both undo the lightOff done before
        // showPop.
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                startActivity(new Intent(mContext, LoginActivity.class)
                        .putExtra("phone", ed_phone.getText().toString().trim()));
                getActivity().finish();
            }
        });

        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                String mobile = String.valueOf(s);
                // A lookup only fires when the whole text matches the 11-digit pattern, so partial
                // input or a twelfth digit sends nothing, e.g. "1380000000" (10 digits) is
                // skipped.
                if (isMobile(mobile)) {
                    isRegister(mobile);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                getActivity().finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });

    }

    /**
     * Picks one of eight preset URLs as the starting avatar; it stays the portrait unless a
     * gallery upload overwrites str_avatar.
     */
    private void initAvatar() {

        str_avatar1 = "https://cdn.example/upload/20190428/8a0dcbf5526343fc95deb726e2c01c61.png";
        str_avatar2 = "https://cdn.example/upload/20190428/51b5a1eff6cc424b950c0c657d50055e.png";
        str_avatar3 = "https://cdn.example/upload/20190428/add86fffd1cf4b74aff574d07462bd85.png";
        str_avatar4 = "https://cdn.example/upload/20190428/9a41328ab36441e09ed2c551816e53b4.png";
        str_avatar5 = "https://cdn.example/upload/20190428/eaaf19f0abb24ddd98f4336e111a1d7d.png";
        str_avatar6 = "https://cdn.example/upload/20190428/d75d8b34c22345329f80e4d641be519f.png";
        str_avatar7 = "https://cdn.example/upload/20190428/e3fae9f3ac214cd3be08ef22dddde107.png";
        str_avatar8 = "https://cdn.example/upload/20190428/9ecea8bf3a8e4f07871494f9b48c584c.png";

        // getNum(8) returns 0 to 7, and each value has a case below, so str_avatar is always set
        // before it is loaded.
        int numAvatar = getNum(8);

        switch (numAvatar) {
            case 0:
                str_avatar = str_avatar1;
                break;
            case 1:
                str_avatar = str_avatar2;
                break;
            case 2:
                str_avatar = str_avatar3;
                break;
            case 3:
                str_avatar = str_avatar4;
                break;
            case 4:
                str_avatar = str_avatar5;
                break;
            case 5:
                str_avatar = str_avatar6;
                break;
            case 6:
                str_avatar = str_avatar7;
                break;
            case 7:
                str_avatar = str_avatar8;
                break;
        }

        // The preset is drawn through CropCircleTransformation, the same as a picked photo in
        // onActivityResult.
        ImageUtils.setGriupImageUrl(mContext, img_avatar, str_avatar, 0, new CropCircleTransformation(mContext));
    }


    //取随机数
    public static int getNum(int endNum) {
        // For endNum of 8, nextInt returns 0 to 7 inclusive; zero or a negative bound returns 0
        // instead of reaching nextInt, which would throw.
        if (endNum > 0) {
            Random random = new Random();
            return random.nextInt(endNum);
        }
        return 0;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                toPhoto();
                break;
            case R.id.img_see:
                // Example: the first tap, with canSee true, switches to the visible-password type
                // and sets canSee false; the second tap restores masking.
                if (canSee) {
                    img_see.setImageResource(R.mipmap.img_no_see);
                    ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    canSee = false;

                } else {
                    img_see.setImageResource(R.mipmap.img_can_see);
                    ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    canSee = true;
                }
                break;
            case R.id.root_view_1_bt:
                // The text is not trimmed, so a leading or trailing space makes isMobile fail and
                // shows the error toast.
                str_phone = ed_phone.getText().toString();
                if (isMobile(str_phone)) {
                    // Unlike the text watcher's lookup, this one shows loading, reports errors,
                    // and advances to step 2 when the number is free.
                    isRegister2(str_phone);
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnGetCode:
                // The countdown and the disabled button start before the request, so the button
                // stays locked for 60 seconds whatever the reply; onFinish re-enables it.
                myTimer.start();
                btnGetCode.setEnabled(false);
                getCode(str_phone);
                break;
            case R.id.bt_kefu:
                // If no installed app handles the chat URI, startActivity throws and the catch
                // shows a toast instead of crashing.
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.root_view_2_bt:
                hideKeyboard(ed_phone);
                str_code = ed_code.getText().toString().trim();
                str_pwd = ed_pwd.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty.
                if (str_code.equals("") || str_pwd.equals("")) {
                    Toast.makeText(mContext, "请输入验证码和密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The bounds are inclusive: 6 and 20 characters pass, while e.g. "abc12" (5)
                    // shows the length toast and no request is sent.
                    if (str_pwd.length() >= 6 && str_pwd.length() <= 20) {
                        valiVerifyCode();
                    } else {
                        Toast.makeText(mContext, "密码至少需要6位,最多20位", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.root_view_3_bt:
                str_name = ed_name.getText().toString().trim();
                Log.d("TAG", "str_name:" + str_name);
                Log.d("TAG", "str_avatar:" + str_avatar);

                // The name is trimmed before this check, so a name of only spaces is treated as
                // empty.
                if (str_name == null || str_name.equals("")) {
                    Toast.makeText(mContext, "请选择昵称", Toast.LENGTH_SHORT).show();
                } else {
                    // The code accepts trimmed names of 2 to 20 characters; "A" (1) is rejected
                    // and "AB" passes.
                    if (str_name.length() < 2 || str_name.length() > 20) {
                        Toast.makeText(mContext, "请输入2-16位数的昵称", Toast.LENGTH_SHORT).show();
                    } else {
                        // str_avatar is whatever it holds at this moment: the random preset, the
                        // uploaded URL, or "" after a failed upload.
                        postBean.setMobile(str_phone);
                        postBean.setCode(str_code);
                        postBean.setPassword(str_pwd);
                        postBean.setPortrait(str_avatar);
                        postBean.setUsername(str_name);

                        // The host activity is finished after the hand-off, so going back from the
                        // next screen does not return to these steps.
                        startActivity(new Intent(mContext, RegisteredActivity_type.class).putExtra("postbean", postBean));
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    //验证手机号
    public static boolean isMobile(String number) {
        String num = "[1][3456789]\\d{9}";//"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matches is called, so null never reaches
        // String.matches.
        if (TextUtils.isEmpty(number)) return false;
        else return number.matches(num);
    }

    /**
     * Silent lookup used while typing: a registered number opens the login dialog, and errors are
     * ignored, so nothing is shown for a failed request.
     */
    private void isRegister(String phone) {

        DataManager.getInstance()
                .isRegister(phone)
                .subscribe(new Consumer<IsRegisterBean>() {
                    @Override
                    public void accept(IsRegisterBean isRegisterBean) throws Exception {
                        if (isRegisterBean.isExist()) {
                            hideKeyboard(ed_phone);
                            lightOff();
                            baseDialog.showPop(ed_phone);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Same lookup as isRegister, but hideLoading runs on both paths so the loading view is always
     * closed, and a free number moves the user from panel 1 to panel 2.
     */
    private void isRegister2(String phone) {
        showLoading();

        DataManager.getInstance()
                .isRegister(phone)
                .subscribe(new Consumer<IsRegisterBean>() {
                    @Override
                    public void accept(IsRegisterBean isRegisterBean) throws Exception {
                        hideLoading();
                        if (isRegisterBean.isExist()) {
                            hideKeyboard(ed_phone);
                            lightOff();
                            baseDialog.showPop(ed_phone);
                        } else {
                            // Echoes the number in step 2; it is str_phone from the button press,
                            // the value later used for the code request and validation.
                            tv_phone.setText(str_phone);
                            hideKeyboard(ed_phone);
                            root_view_1.setVisibility(View.GONE);
                            root_view_2.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Drives the resend button label for one minute in one-second ticks; it is an inner class
     * because it writes to btnGetCode.
     */
    private class MyTimer extends CountDownTimer {

        MyTimer() {
            super(1000 * 60, 1000);
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59,400 ms left shows "59秒".
            btnGetCode.setText(String.format(Locale.CHINA, "%d秒", millisUntilFinished / 1000));
        }

        /**
         * Stops the countdown early and restores the button to the same state onFinish leaves it
         * in.
         */
        void release() {
            cancel();
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    /**
     * Only the success path reports anything; on error the countdown still runs and the user sees
     * no message.
     */
    private void getCode(String mobile) {
        Log.i("TAG", "mobile" + mobile);

        DataManager.getInstance()
                .getCode(mobile)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * Uses the view's application window token to close the soft keyboard; the chosen EditText
     * only supplies that token.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    /**
     * The upload runs in the background while the local image is already shown; str_avatar changes
     * only when a callback arrives.
     */
    private void upData(String path) {

        showLoading();
        OssManager.getInstance().upload(path, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                hideLoading();
                // From here on the uploaded URL replaces the preset as the portrait sent in step
                // 3.
                str_avatar = filePath;
                Log.i("TAG", "图片地址:" + str_avatar);
            }

            @Override
            public void onError() {
                hideLoading();
                // A failed upload clears the avatar instead of falling back to the preset.
                str_avatar = "";
            }
        });
    }

    /**
     * Checks str_phone with str_code against the server; only a true result opens panel 3, and
     * otherwise the user stays on panel 2.
     */
    private void valiVerifyCode() {

        showLoading();

        DataManager.getInstance()
                .valiVerifyCode(str_phone, str_code)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        // The response data is read as a Boolean flag; false means a wrong code
                        // and only shows a toast.
                        boolean siTrue = (Boolean) apiBean.getData();
                        hideLoading();

                        if (siTrue) {
                            root_view_2.setVisibility(View.GONE);
                            root_view_3.setVisibility(View.VISIBLE);

                        } else {
                            Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        hideLoading();

                        // The throwable's message is shown directly as the toast text, as in
                        // isRegister2.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * 图片选择
     */
    private void toPhoto() {
        // Limits selection to exactly one image with camera and compression enabled; the result
        // comes back in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the current avatar and
        // str_avatar stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }

                    // Shows the local original at once, before the upload finishes, so the preview
                    // may differ from what str_avatar holds until onSuccess.
                    ImageUtils.setGriupImageUrl(mContext, img_avatar, selectList.get(0).getPath(), 0, new CropCircleTransformation(mContext));

                    // The compressed copy is uploaded when there is one, else the picked file.
                    if (selectList.get(0).isCompressed()) {
                        upData(selectList.get(0).getCompressPath());
                    } else {
                        upData(selectList.get(0).getPath());
                    }

                    break;
            }
        }
    }
}
