/*
 * Runs a three-step identity-verification form: pick an identity type, enter an ID number and
 * name, then fill in profile details and attach one photo. Steps are LinearLayouts that onClick
 * hides and shows in turn, and it swaps the step logos and heading to match. Every input is kept
 * in the str_* fields until the last step. That step uploads the chosen photo through OssManager,
 * and on success post() sends everything to DataManager.setAuth. A progress indicator stays up
 * from the upload until the server replies.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.postbean.PostApproveBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.Validator;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ApproveActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private TitleView titleView;
    private TextView tv_top,bt_next_1,bt_next_2,bt_next_3;
    private LinearLayout view_1,view_2,view_3;
    private RelativeLayout bt_1,bt_2,bt_3,ll_del;
    private ImageView img_1,img_2,img_3,img_logo_1,img_logo_2,img_logo_3,img_photo;
    private EditText edit_idcard,edit_name,edit_area,edit_school,edit_major,edit_speciality;
    /**
     * Values collected across the steps and read together by post(). str_photo is only filled once
     * the upload succeeds, and it is cleared on upload failure or when the photo is removed.
     */
    private String str_idCard,str_identity,str_major,str_name,str_photo,str_region,str_school,str_speciality;

    /**
     * The picked image. onActivityResult replaces it, ll_del resets it to empty, and the final
     * step refuses to submit while it is empty.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_approve;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        tv_top = findViewById(R.id.tv_top);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);
        bt_3 = findViewById(R.id.bt_3);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_logo_1 = findViewById(R.id.img_logo_1);
        img_logo_2 = findViewById(R.id.img_logo_2);
        img_logo_3 = findViewById(R.id.img_logo_3);
        img_photo = findViewById(R.id.img_photo);
        bt_next_1 = findViewById(R.id.bt_next_1);
        bt_next_2 = findViewById(R.id.bt_next_2);
        bt_next_3 = findViewById(R.id.bt_next_3);
        edit_idcard = findViewById(R.id.edit_idcard);
        edit_name = findViewById(R.id.edit_name);
        edit_area = findViewById(R.id.edit_area);
        edit_school = findViewById(R.id.edit_school);
        edit_major = findViewById(R.id.edit_major);
        edit_speciality = findViewById(R.id.edit_speciality);
        ll_del = findViewById(R.id.ll_del);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initData() {
        titleView.setTitleTv("身份认证");
        // The default identity matches the first option, so step 1 can be passed without tapping
        // any identity button.
        str_identity = "艺考生";
        view_1.setVisibility(View.VISIBLE);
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
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_next_1.setOnClickListener(this);
        bt_next_2.setOnClickListener(this);
        bt_next_3.setOnClickListener(this);
        img_photo.setOnClickListener(this);
        ll_del.setOnClickListener(this);
    }

    /**
     * Opens the picker for a single image, with compression turned on. upData later uploads the
     * compressed file from that result, not the original.
     */
    private void toPhoto(){
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The three identity buttons act as a single choice. Each shows only its own check
            // image and overwrites str_identity, so the last tap wins.
            case R.id.bt_1:
                img_1.setVisibility(View.VISIBLE);
                img_2.setVisibility(View.GONE);
                img_3.setVisibility(View.GONE);
                str_identity = "艺考生";
                break;
            case R.id.bt_2:
                img_1.setVisibility(View.GONE);
                img_2.setVisibility(View.VISIBLE);
                img_3.setVisibility(View.GONE);
                str_identity = "师哥师姐";
                break;
            case R.id.bt_3:
                img_1.setVisibility(View.GONE);
                img_2.setVisibility(View.GONE);
                img_3.setVisibility(View.VISIBLE);
                str_identity = "机构";
                break;
            // Step 1 needs no validation. All three logos are set so that only the current step's
            // logo shows the active image.
            case R.id.bt_next_1:
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.VISIBLE);
                img_logo_1.setBackgroundResource(R.mipmap.img_approve_1_no);
                img_logo_2.setBackgroundResource(R.mipmap.img_approve_2_in);
                img_logo_3.setBackgroundResource(R.mipmap.img_approve_3_no);
                tv_top.setText("我们将确认您的身份信息");
                break;
            case R.id.bt_next_2:
                // Trimming means that surrounding spaces never reach the validators or the server.
                str_idCard = edit_idcard.getText().toString().trim();
                str_name = edit_name.getText().toString().trim();
                // The ID number must pass Validator.isIDCard and the name must pass
                // Validator.isChinese. Either failure shows a toast and keeps the user on step 2.
                if(TextUtils.isEmpty(str_idCard)||!Validator.isIDCard(str_idCard)){
                    Toast.makeText(mContext,"请输入正确的身份证号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(str_name)||!Validator.isChinese(str_name)){
                    Toast.makeText(mContext,"请输入正确的身份证姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.VISIBLE);
                img_logo_1.setBackgroundResource(R.mipmap.img_approve_1_no);
                img_logo_2.setBackgroundResource(R.mipmap.img_approve_2_no);
                img_logo_3.setBackgroundResource(R.mipmap.img_approve_3_in);
                tv_top.setText("提交您的个人信息以便我们为您提供更好服务");
                break;
            // Tapping the photo area opens the picker. The result comes back through
            // onActivityResult with CHOOSE_REQUEST.
            case R.id.img_photo:
                toPhoto();
                break;
            // Removing the photo resets the preview to the add icon and hides this delete control
            // until a new image is picked.
            case R.id.ll_del:
                str_photo = "";
                selectList = new ArrayList<>();
                img_photo.setImageResource(R.mipmap.img_photo_add);
                ll_del.setVisibility(View.GONE);
                break;
            // Each profile field is trimmed and must be non-empty. Checks run in form order and
            // stop at the first failure, so an input of only spaces counts as empty.
            case R.id.bt_next_3:
                str_region = edit_area.getText().toString().trim();
                str_school = edit_school.getText().toString().trim();
                str_major = edit_major.getText().toString().trim();
                str_speciality = edit_speciality.getText().toString().trim();
                if(TextUtils.isEmpty(str_region)||str_region.equals("")){
                    Toast.makeText(mContext,"所在地不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(str_school)||str_school.equals("")){
                    Toast.makeText(mContext,"学校不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(str_major)||str_major.equals("")){
                    Toast.makeText(mContext,"专业不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(str_speciality)||str_speciality.equals("")){
                    Toast.makeText(mContext,"特长不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only after every text field passes is the photo required. Submission then starts
                // with the upload, not the post.
                if (selectList.size()<=0){
                    Toast.makeText(mContext,"请选择证件照片",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    upData(selectList.get(0).getCompressPath());
                }
                break;
        }
    }

    /**
     * Shows loading, then uploads the file. On success, onSuccess stores the returned path and
     * chains straight into post() without hiding loading. On error it clears str_photo, hides
     * loading and shows a network-error toast, so the user can press submit again.
     */
    private void upData(String path){
        showLoading();
        OssManager.getInstance().upload(path, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                str_photo = filePath;
                Log.i("TAG","图片地址:"+str_photo);
                post();
            }

            @Override
            public void onError() {
                str_photo = "";
                hideLoading();
                Toast.makeText(mContext,"网络异常,请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the request from the fields gathered in all three steps and sends it with the current
     * user's token. Success hides loading, tells the user the result will come by SMS and closes
     * the screen. Failure hides loading and toasts the error message.
     */
    private void post(){
        PostApproveBean bean = new PostApproveBean();
        bean.setIdCard(str_idCard);
        bean.setIdentity(str_identity);
        bean.setMajor(str_major);
        bean.setName(str_name);
        bean.setPhoto(str_photo);
        bean.setRegion(str_region);
        bean.setSchool(str_school);
        bean.setSpeciality(str_speciality);
        DataManager.getInstance().setAuth(bean, App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<ApiBean>() {
            @Override
            public void accept(ApiBean apiBean) throws Exception {
                hideLoading();
                Toast.makeText(mContext,"审核中，审核结果已短信形式通知。",Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                Toast.makeText(mContext,throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current selection and preview untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // The preview uses the original path, while upData uploads the compressed path
                    // of the same item.
                    ImageUtils.setImageUrl(mContext,img_photo,selectList.get(0).getPath());
                    ll_del.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
