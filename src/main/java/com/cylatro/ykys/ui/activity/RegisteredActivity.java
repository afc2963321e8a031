/*
 * Runs a phone-number sign-up as three panels shown one at a time: enter the phone number, then a
 * verification code and password, then a nickname and avatar. Each step's button checks the input,
 * often through a server call, before hiding its panel and showing the next. The str_* fields
 * carry values forward across steps. The last step packs them into a PostRegisterBean and hands it
 * to the next screen. If the number is already registered, a dialog offers to go to login instead.
 * The avatar starts as a random preset URL, and a gallery pick that uploads successfully replaces
 * it.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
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
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.IsRegisterBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * One onClick method, switching on view id, handles clicks for every button wired in initListener.
 */
public class RegisteredActivity  extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private LinearLayout root_view_1;
    private LinearLayout root_view_2;
    private LinearLayout root_view_3;
    /**
     * Step buttons: each one validates its own panel and moves the flow forward.
     */
    private Button root_view_1_bt,root_view_2_bt,root_view_3_bt;

    private EditText ed_phone;
    private EditText ed_code;
    private EditText ed_pwd;
    private TextView tv_phone;
    private TextView btnGetCode;

    private ImageView img_see;
    private boolean canSee=true;

    private MyTimer myTimer;


    //type 3
    private ImageView img_avatar;
    private EditText ed_name;

    //传值数据
    private String str_phone;
    private String str_code;
    private String str_pwd;
    /**
     * Avatar value sent at the end: a random preset URL, the uploaded path after a gallery pick,
     * or an empty string after a failed upload, whichever was set last.
     */
    private String str_avatar;
    private String str_name;


    private RelativeLayout bt_kefu;


    /**
     * Shared by the live phone check and the step-one check; it offers to switch to login when the
     * number already exists.
     */
    private BaseDialog baseDialog;

    /**
     * Created once here and filled only when the final step passes its checks.
     */
    private PostRegisterBean postBean;

    private RxPermissions rxPermissions;

    /**
     * Holds the latest gallery result; onActivityResult reads its first entry.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Preset avatar URLs; initAvatar picks one of them as the default.
     */
    private String str_avatar1,str_avatar2,str_avatar3,str_avatar4,str_avatar5;
    private String str_avatar6,str_avatar7,str_avatar8;

    @Override
    protected int getLayout() {
        return R.layout.activity_registered;
    }

    @Override
    protected void initView() {
        bt_kefu= findViewById(R.id.bt_kefu);
        titleView = findViewById(R.id.titleView);
        root_view_1 = findViewById(R.id.root_view_1);
        root_view_2 = findViewById(R.id.root_view_2);
        root_view_3 = findViewById(R.id.root_view_3);
        root_view_1_bt= findViewById(R.id.root_view_1_bt);
        root_view_2_bt= findViewById(R.id.root_view_2_bt);
        root_view_3_bt= findViewById(R.id.root_view_3_bt);
        // Only the first panel is made visible here; the later panels are shown by the step
        // handlers.
        root_view_1.setVisibility(View.VISIBLE);

        ed_phone= findViewById(R.id.ed_phone);
        tv_phone= findViewById(R.id.tv_phone);
        ed_code= findViewById(R.id.ed_code);
        ed_pwd= findViewById(R.id.ed_pwd);
        img_see= findViewById(R.id.img_see);
        btnGetCode= findViewById(R.id.btnGetCode);
        // Built once and restarted on each code request, so the 60-second cooldown state lives in
        // this single instance.
        myTimer=new MyTimer();

        img_avatar= findViewById(R.id.img_avatar);
        ed_name= findViewById(R.id.ed_name);

        rxPermissions = new RxPermissions(mContext);
        baseDialog=new BaseDialog(mContext);
        baseDialog.setTitle("手机号已注册,是否登陆");

        postBean=new PostRegisterBean();
    }

    @Override
    protected void initData() {
        // Starts masked, matching canSee = true, so the first eye tap reveals the text.
        ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        titleView.setTitleTv("手机号注册");
        titleView.setLineVisibility(View.GONE);
        initAvatar();
    }

    /**
     * Sets the default avatar so a user who never picks a photo still sends a portrait, and shows
     * it cropped to a circle.
     */
    private void initAvatar() {

        str_avatar1="https://cdn.example/upload/20190428/8a0dcbf5526343fc95deb726e2c01c61.png";
        str_avatar2="https://cdn.example/upload/20190428/51b5a1eff6cc424b950c0c657d50055e.png";
        str_avatar3="https://cdn.example/upload/20190428/add86fffd1cf4b74aff574d07462bd85.png";
        str_avatar4="https://cdn.example/upload/20190428/9a41328ab36441e09ed2c551816e53b4.png";
        str_avatar5="https://cdn.example/upload/20190428/eaaf19f0abb24ddd98f4336e111a1d7d.png";
        str_avatar6="https://cdn.example/upload/20190428/d75d8b34c22345329f80e4d641be519f.png";
        str_avatar7="https://cdn.example/upload/20190428/e3fae9f3ac214cd3be08ef22dddde107.png";
        str_avatar8="https://cdn.example/upload/20190428/9ecea8bf3a8e4f07871494f9b48c584c.png";

        // getNum(7) returns a value from 0 to 6; for example, 3 selects str_avatar4.
        switch (getNum(7)){
            case 0:
                str_avatar=str_avatar1;
                break;
            case 1:
                str_avatar=str_avatar2;
                break;
            case 2:
                str_avatar=str_avatar3;
                break;
            case 3:
                str_avatar=str_avatar4;
                break;
            case 4:
                str_avatar=str_avatar5;
                break;
            case 5:
                str_avatar=str_avatar6;
                break;
            case 6:
                str_avatar=str_avatar7;
                break;
            case 7:
                str_avatar=str_avatar8;
                break;
        }

        ImageUtils.setGriupImageUrl(mContext, img_avatar, str_avatar, 0, new CropCircleTransformation(mContext));
    }

    /**
     * Returns a uniform random int in [0, endNum) when endNum is positive. It returns 0 for zero
     * or negative input, so getNum(0) is 0 without touching Random.
     */
    public static int getNum(int endNum) {
        int getNum=0;
        if (endNum > 0) {
            Random random = new Random();
            getNum=random.nextInt(endNum);
        }

        return getNum;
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

        // Each branch calls lightOn to undo the lightOff done before the dialog was shown.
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
                // Passes the typed number so the login screen can prefill it. finish() removes
                // this sign-up screen from the back stack.
                startActivity(new Intent(mContext,LoginActivity.class).putExtra("phone",ed_phone.getText().toString().trim()));
                finish();
            }
        });

        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number=String.valueOf(s);
                // isMobile matches the whole string, so the server check only fires once the field
                // holds exactly 11 valid digits. It fires again each time an edit leaves a valid
                // number.
                if (isMobile(number)){
                    isRegister(number);
                }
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
        switch (v.getId()){
            case R.id.img_avatar:
                toPhoto();
                break;
            case R.id.img_see:
                // Each tap switches the password field between plain and masked input; canSee
                // true means the next tap shows the text.
                if (canSee){
                    img_see.setImageResource(R.mipmap.img_no_see);
                    ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    canSee=false;
                }else{
                    img_see.setImageResource(R.mipmap.img_can_see);
                    ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    canSee=true;
                }
                break;
            case R.id.root_view_1_bt:
                // str_phone is set here and reused by getCode and the final bean, so step one must
                // run before the later steps.
                str_phone=ed_phone.getText().toString();
                if (isMobile(str_phone)){
                    isRegister2(str_phone);
                }else{
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnGetCode:
                // The button is disabled for the full 60 seconds whatever the request returns,
                // because only MyTimer.onFinish re-enables it and getCode's error handler does
                // nothing.
                myTimer.start();
                btnGetCode.setEnabled(false);
                getCode(str_phone);
                break;
            case R.id.bt_kefu://跳转客服界面
                try {
                    Toast.makeText(mContext, "跳转联系艺生客服", Toast.LENGTH_SHORT).show();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789";
                    // If no installed app handles this URI, startActivity throws and the catch
                    // shows the install hint instead.
                    Intent intent  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"请检查是否安装QQ",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.root_view_2_bt:
                hideKeyboard(ed_phone);
                str_code=ed_code.getText().toString().trim();
                str_pwd=ed_pwd.getText().toString().trim();

                // Values are trimmed first, so input made only of spaces counts as empty.
                if (!str_code.equals("")&&!str_pwd.equals("")) {
                    // Length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show
                    // the toast.
                    if (str_pwd.length()>=6&&str_pwd.length()<=20) {
                        //确认验证码是否正取
                        valiVerifyCode();
                    }else{
                        Toast.makeText(mContext, "密码至少需要6位,最多20位", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, "请输入验证码和密码", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.root_view_3_bt:
                str_name=ed_name.getText().toString().trim();

                Log.d("TAG","str_name:"+str_name);

                Log.d("TAG","str_avatar:"+str_avatar);
                    // Name length is checked after trimming; a one-character name fails and a
                    // two-character name passes.
                    if (str_name != null && !str_name.equals("")) {
                        if (str_name.length() >= 2 && str_name.length() <= 20) {

                            // Code and password come from step two, and the phone from step one;
                            // all must have been set earlier in the flow.
                            postBean.setMobile(str_phone);
                            postBean.setCode(str_code);
                            postBean.setPassword(str_pwd);
                            postBean.setPortrait(str_avatar);
                            postBean.setUsername(str_name);
                            // The bean travels as an Intent extra, which the putExtra overload
                            // only accepts for Serializable or Parcelable objects.
                            startActivity(new Intent(mContext, RegisteredActivity_type.class).putExtra("postbean", postBean));
                            finish();
                        } else {
                            Toast.makeText(mContext, "请输入2-16位数的昵称", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请选择昵称", Toast.LENGTH_SHORT).show();
                    }
                break;

        }
    }

    private void valiVerifyCode() {
        showLoading();
        DataManager.getInstance().valiVerifyCode(str_phone, str_code).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                // The server's data field is read as a boolean: true moves from the code panel to
                // the profile panel, false keeps the user on step two.
                boolean siTrue = (boolean) apiBean.getData();
                hideLoading();
                if (siTrue){
                    root_view_2.setVisibility(View.GONE);
                    root_view_3.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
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
     * Opens the gallery for exactly one image, with a camera option and compression. Results come
     * back through onActivityResult with CHOOSE_REQUEST.
     */
    private void toPhoto() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)// 主题样式设置
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)//单选:1  多选：2
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving the current avatar
        // unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // The local file is previewed at once while the upload runs. str_avatar only
                    // changes when upData's callback fires.
                    ImageUtils.setGriupImageUrl(mContext, img_avatar, selectList.get(0).getPath(), 0, new CropCircleTransformation(mContext));
                    // The compressed copy is uploaded when there is one, else the picked file.
                    if (selectList.get(0).isCompressed()){
                        upData(selectList.get(0).getCompressPath());
                    } else {
                        upData(selectList.get(0).getPath());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Silent check used by the text watcher: it only reacts when the number exists, and network
     * errors are swallowed.
     */
    private void isRegister(String phone) {
        DataManager.getInstance().isRegister(phone).subscribe(new Consumer<IsRegisterBean>() {
            @Override
            public void accept(IsRegisterBean isRegisterBean) throws Exception {
                if (isRegisterBean.isExist()){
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
     * Blocking check for the step-one button: it shows a loading state, reports errors, and
     * advances only when the number is not registered.
     */
    private void isRegister2(String phone) {
        showLoading();
        DataManager.getInstance().isRegister(phone).subscribe(new Consumer<IsRegisterBean>() {
            @Override
            public void accept(IsRegisterBean isRegisterBean) throws Exception {
                hideLoading();
                if (isRegisterBean.isExist()){
                    hideKeyboard(ed_phone);
                    lightOff();
                    baseDialog.showPop(ed_phone);
                }else{
                    // Echoes the number on the code panel so the user sees where the code was
                    // sent.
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
     * Sends the code to the number entered in step one. Success shows a toast, and failure is
     * ignored.
     */
    private void getCode(String mobile) {
        Log.i("TAG","mobile"+mobile);
        DataManager.getInstance().getCode(mobile).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean o) throws Exception {
                Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 60-second countdown with a tick every second, driving the get-code button's label and
     * enabled state.
     */
    private class MyTimer extends CountDownTimer {
        MyTimer() {
            super(60000L, 1000L);
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long remainMilliseconds) {
            // Integer division floors the seconds; for example, 59 999 ms remaining shows "59秒".
            btnGetCode.setText(String.format(Locale.CHINA, "%d秒", remainMilliseconds / 1000));
        }

        /**
         * Stops the countdown early and restores the button as onFinish would.
         */
        void release() {
            cancel();
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    /**
     * Closes the soft keyboard attached to the window that holds the given field.
     */
    private void hideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(),0);
    }

    /**
     * Uploads a local image path and stores the returned remote path as the avatar. Loading is
     * shown until one of the two callbacks fires.
     */
    private void upData(String compressPath) {
        showLoading();
        OssManager.getInstance().upload(compressPath, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                hideLoading();
                // Replaces the random default, so the registration bean carries the uploaded
                // image.
                str_avatar=filePath;
                Log.i("TAG","图片地址:"+str_avatar);
            }

            @Override
            public void onError() {
                hideLoading();
                // On failure the avatar becomes an empty string rather than the earlier random
                // default.
                str_avatar="";
            }
        });
    }

    /**
     * Accepts only 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits. A
     * string starting "12" or one with 10 digits fails.
     */
    public static boolean isMobile(String number) {
        String num = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matches runs, which avoids calling it on null.
        return TextUtils.isEmpty(number) ? false : number.matches(num);
    }

    /**
     * Asks for the CALL_PHONE permission at runtime, then opens the dialer with a fixed number
     * filled in.
     */
    private void call() {
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Denied permission shows the library's call-permission message instead of
                        // opening the dialer.
                        if (aBoolean) {
                            //用intent启动拨打电话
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

}
