/*
 * Lets the user post a question with content text, an optional explanation and up to nine gallery
 * images. Images picked in the gallery are kept in selectList and shown in a three-column grid.
 * Posting validates the text and shows a loading state. If images are present, their compressed
 * paths go to the shared OssManager upload, whose success callback fills files_paht_oss and calls
 * setData. Without images, setData runs at once. setData sends a type 2 post with the user's token
 * and closes the page when the server status is 0.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：发布问题
 */
public class PostProblemActivity extends BaseSwipebackActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Current picks, shared by the grid adapter, the picker (as preselected items) and upFiles;
     * onActivityResult replaces the object, so the adapter must be handed the new list each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;

    /**
     * Fires when the grid's add cell is tapped and reopens the gallery with the current selection.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            setPhoto();
        }
    };
    private EditText ed_content;
    private EditText ed_explain;
    private TextView bt_post;
    private TextView bt_back;
    private ImageView img_what;
    private PopupWindow popupWindow;

    @Override
    protected int getLayout() {
        return R.layout.activity_post_problem;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler);
        ed_content = findViewById(R.id.ed_content);
        ed_explain = findViewById(R.id.ed_explain);
        bt_post = findViewById(R.id.bt_post);
        bt_back = findViewById(R.id.bt_back);
        img_what = findViewById(R.id.img_what);
        // The popup is focusable (last argument true), so touches outside it dismiss it instead of
        // reaching the page.
        popupWindow = new PopupWindow(LayoutInflater
                .from(this).inflate(R.layout.dialog_what, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }


    @Override
    protected void initAdapter() {
        // Three columns with scrolling turned off on the manager itself.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // Keep equal to maxSelectNum in setPhoto so the grid's limit matches what the gallery
        // allows.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Only media type 1 opens the full-screen preview at the tapped position; any
                    // other type does nothing.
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

    }

    @Override
    protected void initListener() {
        bt_post.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        img_what.setOnClickListener(this);
        // OssManager is a singleton with a single listener slot, so this page claims it here and
        // clears it in onDestroy. Upload results reach this page only while it holds that slot.
        OssManager.getInstance().setOnUpFilesListener(new OssManager.OnUpFilesListener() {
            @Override
            public void onSuccess(List<String> files) {
                // Copies the uploaded paths into an array sized to the result, e.g. two uploads
                // give a length-2 array, before building the request.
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
    }

    @Override
    protected void onDestroy() {
        // Drops the listener so the singleton no longer holds this anonymous class and, through
        // it, the destroyed activity.
        OssManager.getInstance().setOnUpFilesListener(null);
        super.onDestroy();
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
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
                    // Rebinding is required because the field now points at the list returned by
                    // the picker, not the one the adapter was given in initAdapter.
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * Sends the compressed path of each pick, in grid order; the result arrives asynchronously
     * through the listener set in initListener.
     */
    private void upFiles() {
        List<String> files = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            files.add(localMedia.getCompressPath());
        }
        OssManager.getInstance().ossUpload(files);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_what:
                // Shows the help popup just below the question-mark icon.
                popupWindow.showAsDropDown(img_what);
                break;

            case R.id.bt_post:
                post();
                break;
            case R.id.bt_back:
                finish();
                break;
        }
    }

    private String str_content;
    private String str_explain;
    private void post() {
        str_content = ed_content.getText().toString().trim();
        str_explain = ed_explain.getText().toString().trim();

        // Rejects empty content or an explanation over 100 characters after trimming; for example,
        // content "abc" with a 120-character explanation shows the toast and sends nothing.
        if (TextUtils.isEmpty(str_content) || str_content.length() < 1 || str_explain.length() > 100) {
            Toast.makeText(mContext, "请输入1-100字的问题内容", Toast.LENGTH_SHORT).show();
        } else {
            // The loading state is hidden only by setData's callbacks or by the upload error
            // callback.
            showLoading();
            if (selectList.size() > 0) {
                upFiles();
            } else {
                // Clears any array left from an earlier upload so old image paths are not attached
                // to a text-only post.
                files_paht_oss = null;
                setData();
            }
        }
    }

    /**
     * Filled only by the upload success callback and read by setData.
     */
    private String[] files_paht_oss;

    private void setData() {
        PostReleaseBean postReleaseBean = new PostReleaseBean();
        // When no images are picked, no upload runs and files_paht_oss is null.
        postReleaseBean.setPictures(files_paht_oss);
        postReleaseBean.setContent(str_content);
        postReleaseBean.setExplain(str_explain);
        // Type 2 marks this request as a question; the show page sends type 3 to the same
        // endpoint.
        postReleaseBean.setType(2);


        DataManager.getInstance().postTopic(postReleaseBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        // Status 0 is success: the page closes. Any other status keeps the page
                        // open and shows the server's message.
                        if (apiBean.getStatus() == 0) {
                            Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parse failure the loading state is hidden and the user
                        // can tap post again.
                        hideLoading();
                    }
                });
    }

}
