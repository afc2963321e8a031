/*
 * Lets the user answer the item named by the "id" extra with text and at most one picture, then
 * returns the created answer to the caller. post validates the text and shows loading. If a
 * picture was picked, the upload goes through the shared OssManager, whose success callback calls
 * setData; otherwise post calls setData directly. setData sends the answer with the user's token
 * and finishes with RESULT_OK, putting the server's answer in the "huida" extra.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.GridImageAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.bean.postbean.PostProblemBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HuiDaActivity extends BaseSwipebackActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private EditText ed_content;
    private TextView tv_content;
    /**
     * Holds the picker's current selection. The field is replaced in onActivityResult, so both the
     * adapter and the preview click read this field and not a cached copy.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;
    private TextView bt_post;
    private String id,huida_content;
    private String str_content;
    /**
     * Filled only by the upload success callback, which runs before setData; it stays null when no
     * picture was chosen.
     */
    private String[] files_paht_oss;


    @Override
    protected int getLayout() {
        return R.layout.activity_huida;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        huida_content = getIntent().getStringExtra("content");
        recyclerView = findViewById(R.id.recycler);
        ed_content = findViewById(R.id.ed_content);
        bt_post = findViewById(R.id.bt_post);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    protected void initAdapter() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // The grid accepts up to 9 items, but setPhoto limits the picker to one image, so the list
        // holds at most one.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only media type 1 opens the full-screen preview; any other type, or a click on
                // an empty list, does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1://预览图片
                            PictureSelector.create(mContext).themeStyle(R.style.picture_white_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        tv_content.setText(huida_content);
    }

    @Override
    protected void initListener() {
        bt_post.setOnClickListener(this);
        // OssManager is a singleton, so the listener set here receives every upload result until
        // onDestroy clears it.
        OssManager.getInstance().setOnUpFilesListener(new OssManager.OnUpFilesListener() {
            @Override
            public void onSuccess(List<String> files) {
                // The returned URLs are copied before setData runs, because setData reads only
                // this array.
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
        // Clearing the singleton's listener stops a late upload result from calling setData or
        // hideLoading on a finished activity.
        OssManager.getInstance().setOnUpFilesListener(null);
        super.onDestroy();
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            setPhoto();

        }
    };

    /**
     * 选择图片
     */
    private void setPhoto() {
        // The current selection is passed back in, so the picker opens with it preselected.
        // Compression is on, and upFiles uploads the compressed path.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker's result replaces the whole list rather than adding to it, and
                    // the adapter is given the new list before it redraws.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }



    //上传文件
    private void upFiles() {
        // Collects the compressed path of each picked item. The upload result arrives
        // asynchronously through the listener set in initListener.
        List<String> files = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            files.add(localMedia.getCompressPath());
        }
        OssManager.getInstance().ossUpload(files);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_post:
                post();
                break;
        }
    }

    private void post() {
        str_content = ed_content.getText().toString().trim();
        // The trimmed text must be at least 5 characters. For example, "  abcd " trims to 4
        // characters and is rejected before any loading or upload starts.
        if(TextUtils.isEmpty(str_content) || str_content.length() < 5){
            Toast.makeText(mContext,"请输入5-100字的回答内容",Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // Either branch ends in setData: directly when nothing is selected, or through the upload
        // success callback.
        if (selectList.size() > 0) {
            upFiles();
        } else {
            setData();
        }
    }

    private void setData(){
        PostProblemBean postProblemBean = new PostProblemBean();
        postProblemBean.setContent(str_content);
        // The "id" extra must be a decimal integer string, or parseInt throws before the request
        // is built.
        postProblemBean.setId(Integer.parseInt(id));
        // Only the first uploaded URL is attached to the answer.
        if(files_paht_oss != null && files_paht_oss.length > 0){
            postProblemBean.setPicture(files_paht_oss[0]);

        }
        // Both outcomes hide the loading indicator. Only success sets the result and finishes; on
        // failure the screen stays open so the user can post again.
        DataManager.getInstance().postHuada(postProblemBean, App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<ProblemListBean.ListBean>() {
            @Override
            public void accept(ProblemListBean.ListBean o) throws Exception {
                hideLoading();
                Toast.makeText(mContext,"回答成功",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("huida",o);
                setResult(RESULT_OK,intent);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                Toast.makeText(mContext,"回答失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
