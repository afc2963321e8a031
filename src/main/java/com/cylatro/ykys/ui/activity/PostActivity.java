/*
 * Builds a post from mention-capable text, gallery images or recorded voice, an optional city and
 * district location and a required circle id, then submits it. Pressing post runs post(), which
 * trims the text, disables the button and takes one path: upload the voice through DataManager,
 * upload compressed images through the shared OssManager (its success listener fills
 * files_paht_oss), or go straight to setData. Each upload success ends in setData, which builds
 * PostReleaseBean from fields written by earlier callbacks and sends it with the user's token.
 * Each failure shown hides loading and re-enables the button, and onDestroy detaches the singleton
 * listeners registered in initListener.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.GridImageAdapter;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.bean.postbean.PostIssueBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.widget.InputConflictView;
import com.cylatro.ykys.ui.widget.mentions.edit.MentionEditText;
import com.cylatro.ykys.ui.widget.voiceManager.BaseCommonAdapter;
import com.cylatro.ykys.ui.widget.voiceManager.RecordVoiceButton;
import com.cylatro.ykys.ui.widget.voiceManager.Voice;
import com.cylatro.ykys.ui.widget.voiceManager.VoiceAdapter;
import com.cylatro.ykys.utils.ContentUtils;
import com.cylatro.ykys.utils.MapUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发帖页面
 */

public class PostActivity extends BaseSwipebackActivity implements View.OnClickListener {
    //自定义软键盘
    private InputConflictView inputConflictView;
    /**
     * URLs from the OssManager success callback, copied into an array; post() sets it to null
     * first so a post without images sends none.
     */
    private String[] files_paht_oss;
    /**
     * URL returned by the voice upload; post() also resets it to null before choosing an upload
     * path.
     */
    private String voice_oss;
    public static final int REQUEST_USER_APPEND = 0x004;
    /**
     * Request code for HuaTiActivity, whose result is read as a Tag from the "RESULT_TAG" extra.
     */
    public static final int REQUEST_TAG_APPEND = 0x008;
    private MentionEditText mMentionedittext;
    private RecordVoiceButton mBtRec;
    private VoiceAdapter mVoiceadapter;
    /**
     * Written only by the location callback: "city.district" on a network fix, an empty string
     * otherwise, and null until a fix arrives.
     */
    private String str_address;
    private RelativeLayout bt_address;
    private TextView tv_address;
    /**
     * 图片
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView recyclerView;

    private GridImageAdapter adapter;
    private ListView listView;
    private TextView tv_circle;
    /**
     * Selected circle id; it must be non-empty before post() runs and parse as a long in setData.
     * It comes from the intent or from the circle picker result (request 222).
     */
    private String str_cicler_id;
    /**
     * Whole-number length of the last recording, parsed from its length string; a left-slide
     * cancel sets it back to 0.
     */
    private int voiceSecond;
    /**
     * Path of the most recently finished recording; only this one file is uploaded.
     */
    private String str_voice_path;

    @Override
    protected int getLayout() {
        return R.layout.activity_post;
    }

    private RxPermissions rxPermissions;
    private TextView bt_back;
    private TextView bt_post;

    @Override
    protected void initView() {
        // Reads the initial topic ("hauti"), circle id and circle name from the launching intent;
        // the topic is inserted into the text later, in initData.
        posttag = (Tag) getIntent().getSerializableExtra("hauti");
        circle_id = getIntent().getStringExtra("circle_id");
        circle_name = getIntent().getStringExtra("circle_name");

        bt_post = findViewById(R.id.bt_post);
        bt_back = findViewById(R.id.bt_back);
        tv_circle = findViewById(R.id.tv_circle);
        mMentionedittext = findViewById(R.id.mentionedittext);
        inputConflictView = findViewById(R.id.keyboard_layout);
        inputConflictView.setmEditText(mMentionedittext);

        recyclerView = findViewById(R.id.recycler);

        bt_address = findViewById(R.id.bt_address);
        tv_address = findViewById(R.id.tv_address);
        rxPermissions = new RxPermissions(PostActivity.this);

        listView = findViewById(R.id.lv);
        mBtRec = findViewById(R.id.button_rec);
        mVoiceadapter = new VoiceAdapter(this);
        listView.setAdapter(mVoiceadapter);

        // Created once and reused for every submit attempt; setData overwrites all fields it sends
        // each time.
        postReleaseBean = new PostReleaseBean();
    }

    private String circle_id;
    private String circle_name;

    @Override
    protected void initAdapter() {
        // Three columns with scrolling turned off, so the grid lays out all rows inside the page
        // instead of scrolling by itself.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);

        adapter = new GridImageAdapter(mContext, onAddPicClickListener);
        // The adapter receives the same list reference; onActivityResult replaces selectList and
        // calls setList again so the grid and upFiles stay in step.
        adapter.setList(selectList);
        // Nine matches maxSelectNum in setPhoto.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Only media type 1 opens the full-screen preview of the whole list at the
                    // tapped position; other types do nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(mContext)
                                    .themeStyle(R.style.picture_white_style)
                                    .openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        if (posttag != null) {
            mMentionedittext.insert(posttag);
        }
        Log.i("TAG", "circle_id:" + circle_id);
        Log.i("TAG", "circle_name:" + circle_name);

        // Both id and name must be non-empty; otherwise no circle is set and posting is refused
        // until one is picked with tv_circle.
        if (circle_id != null && !circle_id.equals("") && circle_name != null && !circle_name.equals("")) {
            str_cicler_id = circle_id;
            tv_circle.setText(circle_name);
        }


    }

    @Override
    protected void initListener() {
        bt_address.setOnClickListener(this);

        mMentionedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was added. Example: typing '#' at index 5
                // gives start 5 and charAt(5) '#'; the cursor is then at 6, so delete(5, 6)
                // removes the symbol and the chosen topic is inserted when the picker returns. The
                // delete fires onTextChanged again with count 0, so it does not loop.
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char mentionChar = s.toString().charAt(start);
                    int selectionStart = mMentionedittext.getSelectionStart();
                    if (mentionChar == '@') {
                        startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
                        mMentionedittext.getText().delete(selectionStart - 1, selectionStart);
                    } else if (mentionChar == '#') {
                        // '#' opens the same topic picker as '@'.
                        startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
                        mMentionedittext.getText().delete(selectionStart - 1, selectionStart);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputConflictView.setmInputListener(new InputConflictView.InputListener() {
            @Override
            public void onHuatiListener() {
                startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
            }

            @Override
            public void onPhotoListener() {
                // Images and voice exclude each other, so the gallery opens only while no voice
                // item exists.
                if (mVoiceadapter.getCount() > 0) {
                    Toast.makeText(mContext, "图片和语音只可选择一种", Toast.LENGTH_SHORT).show();
                } else {
                    setPhoto();
                }
            }
        });

        //清除语音
        mVoiceadapter.setOnClearAllListener(new BaseCommonAdapter.onClearAllListener() {
            @Override
            public void onClearListener() {
                // Once all voice items are cleared, the record button is reset to match.
                mBtRec.Reset();
            }
        });

        mBtRec.setEnrecordVoiceListener(new RecordVoiceButton.EnRecordVoiceListener() {
            @Override
            public void onFinishRecord(long voice_time, String strLength, String voicePath) {
                mVoiceadapter.add(new Voice(voice_time, strLength, voicePath));
                str_voice_path = voicePath;
                voiceSecond = Integer.parseInt(strLength);
            }

            @Override
            public void onStart() {
                // Passes the current voice count and image count to the button.
                mBtRec.startVoice(mVoiceadapter.getCount(), selectList.size());
            }

            @Override
            public void onLeft() {
                //左滑取消
                mVoiceadapter.clearAll();
                // A left-slide cancel empties the voice list and zeroes the seconds;
                // str_voice_path is left as it was.
                voiceSecond = 0;

            }

            @Override
            public void onRight() {
                //右滑隐藏底部面板
                inputConflictView.GoneBotoomView();
            }
        });

        MapUtil.getInstance(mContext).setonLocationListener(new MapUtil.OnLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.i("TAG", "定位结果：" + bdLocation.getLocType());
                // Only a network-type fix counts. For example, city "A" with district "B" gives
                // "A.B"; every other type clears the address to "" and shows the failure text.
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    str_address = bdLocation.getCity() + "." + bdLocation.getDistrict();
                    tv_address.setText(str_address);
                } else {
                    str_address = "";
                    tv_address.setText("定位失败");
                }

            }
        });

        OssManager.getInstance().setOnUpFilesListener(new OssManager.OnUpFilesListener() {
            @Override
            public void onSuccess(List<String> files) {
                // Copies the uploaded URLs into the array that setData sends, then continues the
                // submit chain.
                files_paht_oss = new String[files.size()];
                files.toArray(files_paht_oss);
                for (String s : files) {
                    Log.i("TAG", "递归图片：" + s);
                }

                //上传数据
                setData();
            }

            @Override
            public void onError() {
                // On upload failure the loading state ends and the post button works again, so the
                // user can retry.
                hideLoading();
                bt_post.setClickable(true);
            }
        });
        bt_back.setOnClickListener(this);
        bt_post.setOnClickListener(this);
        tv_circle.setOnClickListener(this);
    }

    /**
     * 选择图片
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Same image-versus-voice exclusion as the panel's photo button.
            if (mVoiceadapter.getCount() > 0) {
                Toast.makeText(mContext, "图片和语音只可选择一种", Toast.LENGTH_SHORT).show();
            } else {
                setPhoto();
            }
        }
    };

    /**
     * 打开相册选择图片
     */
    private void setPhoto() {
        // 进入相册
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)// 主题样式设置
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAG_APPEND://添加话题
                    Tag tag = (Tag) data.getSerializableExtra("RESULT_TAG");
                    Log.i("TAG", "name:" + tag.getTagLable());
                    mMentionedittext.insert(tag);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    // Logs the first image's width and height.
                    getImageHeight(selectList.get(0).getPath());
                    break;

                // 222 is the request code used when tv_circle opens SelectCircleActivtiy; its
                // result carries "id" and "name".
                case 222:
                    str_cicler_id = data.getStringExtra("id");
                    tv_circle.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header into outWidth and
     * outHeight and allocates no pixel data.
     */
    public static int getImageHeight(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 输出图片的宽和高
        Log.i("TAG", "宽：" + options.outWidth);
        Log.i("TAG", "高：" + options.outHeight);

        return options.outHeight;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback when the activity leaves the foreground.
        mVoiceadapter.stop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVoiceadapter.stop();
        // MapUtil and OssManager are singletons, so their listeners are cleared here to stop later
        // callbacks from reaching a destroyed activity.
        MapUtil.getInstance(mContext).setonLocationListener(null);
        OssManager.getInstance().setOnUpFilesListener(null);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_post:
                // A circle is required; the content check happens in post().
                if (str_cicler_id != null && !str_cicler_id.equals("")) {
                    post();
                } else {
                    Toast.makeText(mContext, "请选择圈子", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_circle:
                startActivityForResult(new Intent(mContext, SelectCircleActivtiy.class), 222);
                break;
            case R.id.bt_address:
                // Location permission is requested on every tap; when granted, the location
                // restart delivers its result to the listener registered in initListener.
                rxPermissions
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Observer<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    tv_address.setText("定位中...");
                                    MapUtil.getInstance(mContext).reStart();
                                } else {
                                    ToastManage.s(mContext, getString(R.string.picture_location));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
        }
    }


    /**
     * 发帖提交的数据
     */
    private PostReleaseBean postReleaseBean;
    private Tag posttag;

    private void upLoadMp3(String patch) {
        File file = new File(patch);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/*"), file))
                .build();

        DataManager.getInstance().upMp3(requestBody).subscribe(new Consumer<String>() {
            @Override
            public void accept(String fileUrl) throws Exception {
                voice_oss = fileUrl;
                setData();
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                bt_post.setClickable(true);
            }
        });
    }


    /**
     * Uploads the compressed paths, since setPhoto turns compression on; the result arrives
     * asynchronously through the OssManager listener, not here.
     */
    private void upFiles() {
        List<String> s = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            s.add(localMedia.getCompressPath());
        }
        //上传图片
        OssManager.getInstance().ossUpload(s);
    }

    private String str_content;

    /**
     * 上传数据
     */
    private void setData() {
        //语音,图片,地址,内容,圈子id
        postReleaseBean.setVoice(voice_oss);
        postReleaseBean.setPictures(files_paht_oss);
        postReleaseBean.setAddress(str_address);
        postReleaseBean.setContent(str_content);
        // parseLong relies on onClick having refused an empty circle id.
        postReleaseBean.setCircleId(Long.parseLong(str_cicler_id));
        postReleaseBean.setType(1L);
        postReleaseBean.setVoiceSecond(voiceSecond);
        //话题
        PostIssueBean[] strings = ContentUtils.getIssue(mMentionedittext.getText().toString().trim()).toArray(new PostIssueBean[0]);
        postReleaseBean.setIssue(strings);

        // Posts with the token of the user held by App.
        DataManager.getInstance().postTopic(postReleaseBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        // Status 0 shows success and closes the page; any other status shows the
                        // server message and re-enables the button. Loading is hidden in both
                        // cases.
                        if (apiBean.getStatus() == 0) {
                            Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                            bt_post.setClickable(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        bt_post.setClickable(true);
                    }
                });
    }

    private void post() {
        // Stored in a field because setData may run later, from an upload callback.
        str_content = mMentionedittext.getText().toString().trim();

        // Only non-empty trimmed text is submitted; an empty post shows a prompt and nothing is
        // uploaded.
        if (str_content.length() > 0 && str_content != null && !str_content.equals("")) {
            showLoading();
            // Blocks repeated taps until a callback either finishes the page or makes the button
            // clickable again.
            bt_post.setClickable(false);
            // Clears URLs from an earlier failed attempt so they cannot leak into this submission.
            voice_oss = null;
            files_paht_oss = null;
            // Voice is checked before images, so if both somehow exist only the voice is uploaded.
            if (mVoiceadapter.getData().size() > 0) {
                //上传语音
                upLoadMp3(str_voice_path);
            } else if (selectList.size() > 0) {
                //上传图片
                upFiles();
            } else {
                //上传数据
                setData();
            }
        } else {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }
}
