/*
 * Publishes a photo post ("晒一晒"). The post combines mention-style text with one to nine images and
 * the user's stored location. The gallery opens as soon as the page starts. If the user comes back
 * without having picked images, onResume closes the page. Typing @ or #, or tapping the topic
 * button, opens HuaTiActivity; its Tag result is inserted into the MentionEditText. Posting needs
 * text and at least one image. The compressed images go through the shared OssManager, and its
 * success callback triggers setData. setData sends a type 3 post with the first image's size and
 * topics parsed from the text, and broadcasts an EventShowBean on success.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.GridImageAdapter;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.Tag;
import com.cylatro.ykys.bean.postbean.PostIssueBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.bean.postbean.event.EventShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ui.widget.mentions.edit.MentionEditText;
import com.cylatro.ykys.utils.ContentUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：发布晒一晒
 */
public class PostShowAcivity extends BaseSwipebackActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Filled only from the picker result; post() refuses to continue while it is empty, which lets
     * setData read element 0.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;


    private MentionEditText mMentionedittext;

    private TextView bt_post;
    private TextView bt_back;
    /**
     * 加号按钮
     ***/
    private ImageButton bt_1;
    /***
     * 软键盘按钮
     ***/
    private ImageButton bt_2;
    /**
     * 话题按钮
     ***/
    private ImageButton bt_3;
    /**
     * Request code for topic selection. It must differ from PictureConfig.CHOOSE_REQUEST because
     * both are handled in the same switch in onActivityResult.
     */
    public final static int REQUEST_TAG_APPEND = 0x008;

    private ItemTouchHelper mItemTouchHelper;
    private Tag posttag;

    @Override
    protected int getLayout() {
        return R.layout.activity_post_show;
    }

    @Override
    protected void initView() {
        // Optional Tag passed in under the "hauti" key; null when the page is opened without a
        // topic.
        posttag = (Tag) getIntent().getSerializableExtra("hauti");

        mMentionedittext=findViewById(R.id.ed_content);

        recyclerView = findViewById(R.id.recycler);
        bt_post = findViewById(R.id.bt_post);
        bt_back = findViewById(R.id.bt_back);
        bt_1 = findViewById(R.id.add_menu_btn2);
        bt_2 = findViewById(R.id.add_menu_btn);
        bt_3 = findViewById(R.id.add_menu_btn3);
    }


    @Override
    protected void initAdapter() {

        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // Matches maxSelectNum(9) in setPhoto so the grid and the gallery agree on the limit.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Only type 1 opens the preview at the tapped index; other types are ignored.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(mContext).themeStyle(R.style.picture_white_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }

        });
    }

    @Override
    protected void initData() {
        /*取从话题过来携带过来的话题数据*/
        if (posttag != null) {
            // Puts the incoming topic into the text before the gallery opens, so it is part of the
            // content parsed into issues at post time.
            mMentionedittext.insert(posttag);
        }
        /*初始化时启动相册*/
        setPhoto();
    }

    @Override
    protected void initListener() {
        bt_post.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);

        // Claims the single listener slot of the OssManager singleton; onDestroy releases it.
        // Success stores the uploaded paths and builds the request, while an error only hides the
        // loading state.
        OssManager.getInstance().setOnUpFilesListener(new OssManager.OnUpFilesListener() {
            @Override
            public void onSuccess(List<String> files) {
                files_paht_oss = new String[files.size()];
                files.toArray(files_paht_oss);
                for (String s : files) {
                    Log.i("TAG", "递归图片：" + s);
                }
                setData();
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });

        mMentionedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                /*处理输入@和#则自动跳到话题页面*/
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char headChar = s.toString().charAt(start);
                    int editEnd = mMentionedittext.getSelectionStart();
                    if (headChar == '@') {
                        startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
                        mMentionedittext.getText().delete(editEnd - 1, editEnd);
                    } else if (headChar == '#') {
                        startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
                        mMentionedittext.getText().delete(editEnd - 1, editEnd);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setPhoto() {

        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)// 同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 点击添加图片时打开相册
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            setPhoto();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAG_APPEND:
                    // Only reached with RESULT_OK, where HuaTiActivity is expected to return its
                    // Tag under "RESULT_TAG".
                    Tag tag = (Tag) data.getSerializableExtra("RESULT_TAG");
                    Log.i("TAG", "name:" + tag.getTagLable());
                    mMentionedittext.insert(tag);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);

                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // The field now holds the picker's returned list, so the adapter must be given
                    // it again before refreshing.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    // Marks that at least one gallery pick succeeded; onResume uses this to decide
                    // whether to keep the page open.
                    isSelect = true;
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_post:
                post();
                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.add_menu_btn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard: it opens if hidden and closes if shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.add_menu_btn2:
                setPhoto();
                break;
            case R.id.add_menu_btn3:
                startActivityForResult(new Intent(mContext, HuaTiActivity.class), REQUEST_TAG_APPEND);
                break;
        }
    }

    private String str_content;

    private void post() {
        str_content = mMentionedittext.getText().toString().trim();
        // Text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(str_content) || str_content.equals("")) {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // At least one image is required here, unlike the question page; this keeps
            // selectList.get(0) in setData valid.
            if (selectList.size() <= 0) {
                Toast.makeText(mContext, "请添加图片", Toast.LENGTH_SHORT).show();
            } else {
                upFiles();
            }
        }
    }


    private void upFiles() {
        List<String> files = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            files.add(localMedia.getCompressPath());
        }
        // The loading state is hidden by setData's callbacks or by the upload error callback.
        showLoading();
        OssManager.getInstance().ossUpload(files);
    }

    private String[] files_paht_oss;

    private void setData() {
        PostReleaseBean postReleaseBean = new PostReleaseBean();
        // Holds the paths from the upload that just succeeded, in the same order as the compressed
        // files that were sent.
        postReleaseBean.setPictures(files_paht_oss);
        postReleaseBean.setContent(str_content);
        postReleaseBean.setType(3);
        postReleaseBean.setAdcode(App.getInstance().getUser_2().getAdcode());
        postReleaseBean.setLat(App.getInstance().getUser_2().getLat());
        postReleaseBean.setLng(App.getInstance().getUser_2().getLng());
        // Only the first picked image's size is sent, read from its original path rather than the
        // compressed one.
        postReleaseBean.setImageHeight(initImageHeight(selectList.get(0).getPath()));
        postReleaseBean.setImageWidth(initImageWidth(selectList.get(0).getPath()));
        String text = mMentionedittext.getText().toString().trim();
        // Re-reads the trimmed text, which equals str_content, and converts its topic mentions
        // into PostIssueBean entries for the issue field.
        List<PostIssueBean> issueBeanList = ContentUtils.getIssue(text);
        PostIssueBean[] issueBeens = issueBeanList.toArray(new PostIssueBean[]{});
        postReleaseBean.setIssue(issueBeens);

        DataManager.getInstance().postTopic(postReleaseBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        if (apiBean.getStatus() == 0) {
                            Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                            // Notifies EventBus subscribers that a new show post exists before
                            // this page closes.
                            EventBus.getDefault().post(new EventShowBean());
                            finish();
                        } else {
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Unlike the question page, shows the throwable's message to the user.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean isFist = true;

    private boolean isSelect = false;

    /**
     * Resume order: the first call only clears isFist. A later resume with isSelect still false,
     * for example after cancelling the gallery (resultCode not OK), finishes the page. Returning
     * from the topic page before any image is picked also closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*首次显示时跳过；之后返回页面若仍未选择图片则关闭页面*/
        if (isFist) {
            isFist = false;
        } else {
            if (!isSelect) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private int ImageHeight;
    /**
     * Sets inJustDecodeBounds, so only the file header is read and no bitmap is allocated. The
     * height comes from outHeight, which BitmapFactory sets to -1 if the file cannot be decoded.
     */
    public int initImageHeight(String imgFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath,options);
        Log.i("TAG", "宽："+options.outWidth);
        Log.i("TAG", "高：" +options.outHeight);
        return options.outHeight;
    }

    private int imageWidth;
    /**
     * Same bounds-only decode as initImageHeight but returns outWidth. setData calls both, so the
     * file header is read twice.
     */
    public int initImageWidth(String imgFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath,options);
        Log.i("TAG", "宽："+options.outWidth);
        Log.i("TAG", "高：" +options.outHeight);
        return options.outWidth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton's listener so it no longer references this activity after
        // destruction.
        OssManager.getInstance().setOnUpFilesListener(null);
    }
}
