/*
 * Collects an avatar, a name, a description and a category for a new circle (圈子) and submits them
 * to the app server. The avatar is uploaded through OssManager as soon as it is picked, and the
 * remote path returned by the upload (str_avatar) is what post() sends, so posting is refused
 * until an upload has succeeded. The category comes from QuanTypeActivtiy under request code 222,
 * which returns a display name for tv_type and a type value for the request. The server's status
 * decides the outcome: 0 means the circle was created and awaits review, so the screen closes; any
 * other status shows the server's message and keeps the screen open.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.PostCircleBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.widget.CropCircleTransformation;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建圈子
 */

public class CreatQuanziActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private TitleView titleView;
    private ImageView img_avatar;
    private EditText ed_name, ed_content;
    private Button bt_post;
    private List<LocalMedia> selectList = new ArrayList<>();
    private TextView tv_type, tv_num;
    /**
     * str_avatar holds the uploaded image's remote path, or an empty string after a failed upload.
     * str_type is the category value sent to the server, and str_cicler_name is only displayed.
     */
    private String str_avatar, str_name, str_type, str_content, str_cicler_name;
    private RelativeLayout view_type;


    @Override
    protected int getLayout() {
        return R.layout.activity_creat_quanzi;
    }

    @Override
    protected void initView() {
        img_avatar = findViewById(R.id.img_avatar);
        ed_name = findViewById(R.id.ed_name);
        ed_content = findViewById(R.id.ed_content);
        tv_type = findViewById(R.id.tv_type);
        tv_num = findViewById(R.id.tv_num);
        bt_post = findViewById(R.id.bt_post);
        view_type = findViewById(R.id.view_type);
        titleView = findViewById(R.id.titleView);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("创建圈子");
    }

    @Override
    protected void initListener() {
        img_avatar.setOnClickListener(this);
        bt_post.setOnClickListener(this);
        view_type.setOnClickListener(this);
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 100; for example, 37 characters display as
                // "37/100". This listener only displays the count and does not limit input.
                tv_num.setText(s.length() + "/100");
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
            case R.id.img_avatar:
                toPhoto();
                break;
            case R.id.view_type:
                startActivityForResult(new Intent(mContext, QuanTypeActivtiy.class), 222);
                break;
            case R.id.bt_post:
                post();
                break;
        }
    }

    private void post() {
        str_name = ed_name.getText().toString().trim();
        str_content = ed_content.getText().toString().trim();
        // Checks run in order (avatar, name, description, category), and only the first empty one
        // shows a toast. An empty str_avatar covers both "no image picked" and "upload not
        // finished or failed".
        if (TextUtils.isEmpty(str_avatar)) {
            Toast.makeText(mContext, "请选择圈子头像", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_name)) {
            Toast.makeText(mContext, "请输入圈子名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_content)) {
            Toast.makeText(mContext, "请输入圈子简介", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_type)) {
            Toast.makeText(mContext, "请选择圈子分类", Toast.LENGTH_SHORT).show();
        } else {
            PostCircleBean postCircleBean = new PostCircleBean();
            postCircleBean.setContent(str_content);
            postCircleBean.setName(str_name);
            postCircleBean.setPhoto(str_avatar);
            postCircleBean.setType(str_type);
            // Sends the circle with the logged-in user's token.
            DataManager.getInstance().creatCircle(postCircleBean, App.getInstance().getUser_2().getToken().getToken())
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // Status 0 is success, pending review, and closes the screen. Status 1
                            // and any other value show the server's message and keep the entered
                            // data for another try.
                            if (apiBean.getStatus() == 1) {
                                Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else if (apiBean.getStatus() == 0) {
                                Toast.makeText(mContext, "创建成功,请等待审核", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Network or parse errors show a generic failure toast and leave the
                            // form intact.
                            Toast.makeText(mContext, "创建失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 打开相册选择头像
     */
    private void toPhoto() {
        // Single-image picker with camera and compression. Its result returns under
        // PictureConfig.CHOOSE_REQUEST and is handled in onActivityResult.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// 显示大小 px
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到下一张)
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void upData(String path) {
        // Upload result is written to str_avatar, which post() checks. Tapping post before this
        // callback runs fails the avatar check.
        OssManager.getInstance().upload(path, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                str_avatar = filePath;
                Log.i("TAG", "图片地址:" + str_avatar);
                // After a successful upload, the picker's cached files, including any compressed
                // copy, are deleted, because only the remote path is needed from here on.
                PictureFileUtils.deleteCacheDirFile(mContext);
            }

            @Override
            public void onError() {
                // Clearing the path makes the next post() ask for an avatar again, although the
                // preview still shows the local image.
                str_avatar = "";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList
                    ) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // The preview uses the original path. The compressed result is uploaded when
                    // there is one, otherwise the original file is uploaded.
                    ImageUtils.setGriupImageUrl(mContext, img_avatar, selectList.get(0).getPath(),
                            0, new CropCircleTransformation(mContext));
                    // For example, a compressed pick uploads getCompressPath(), while an image
                    // left uncompressed uploads its original getPath().
                    if (selectList.get(0).isCompressed()) {
                        upData(selectList.get(0).getCompressPath());
                    } else {
                        upData(selectList.get(0).getPath());
                    }
                    break;
                case 222:
                    //圈子分类
                    str_cicler_name = data.getStringExtra("name");
                    str_type = data.getStringExtra("type");
                    tv_type.setText(str_cicler_name);
                    break;
            }
        }
    }


}
