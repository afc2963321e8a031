/*
 * Title bar that inflates layout_title into itself and exposes setters for its texts, images and
 * visibilities. Clicks on the left image, right text and right image share one listener that
 * dispatches by view id to an onClickTitleListener, while the share icon has its own listener that
 * calls onShareListener. Without a title listener the left image finishes the activity given to
 * setBaseActivity, and does nothing if none was given.
 */
package com.cylatro.ykys.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatro.ykys.R;

/**
 * 自定义Title
 */
public class TitleView extends RelativeLayout {

    private TextView title_tv;//中间文本
    private TextView right_tv;//右边文本
    private ImageView right_share;//分享
    private ImageView left_img;//左边图片
    private ImageView right_img;//右边图片
    private View view_line;
    private Context mContext;
    private Activity mActivity;
    private onClickTitleListener mListener;
    private onShareListener mShareListener;

    /**
     * When a title listener is set, its leftImg replaces finishing the activity, so the listener
     * takes over back handling entirely.
     */
    private OnClickListener myClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_left_img:
                    if (mListener != null) {
                        mListener.leftImg();
                    }else {
                        if (mActivity != null){
                            mActivity.finish();
                        }
                    }
                    break;
                // Right text and right image clicks are ignored when no title listener has been
                // set.
                case R.id.title_right_tv:
                    if (mListener != null) {
                        mListener.rightText();
                    }
                    break;
                case R.id.title_right_img:
                    if (mListener != null) {
                        mListener.rightImg();
                    }
                    break;
            }
        }
    };
    private OnClickListener shareClick=new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Share clicks are dropped until setonShareListener supplies a listener.
            if (mShareListener!=null){
                mShareListener.share();
            }
        }
    };

    public TitleView(Context context) {
        // Passes null attributes so that both constructors go through init.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // With this view as root, the layout's children are attached directly to it; each id
        // looked up below must exist in layout_title, since setListener uses every result without
        // a null check.
        inflate(mContext, R.layout.layout_title, this);
        title_tv = findViewById(R.id.title_tv);
        right_tv = findViewById(R.id.title_right_tv);
        left_img = findViewById(R.id.title_left_img);
        right_img = findViewById(R.id.title_right_img);
        right_share=findViewById(R.id.title_right_share);
        view_line = findViewById(R.id.view_line);
        setListener();
    }

    private void setListener() {
        left_img.setOnClickListener(myClick);
        right_img.setOnClickListener(myClick);
        right_tv.setOnClickListener(myClick);
        right_share.setOnClickListener(shareClick);
    }

    public void setLineVisibility(int visibility) {
        view_line.setVisibility(visibility);
    }

    public void setBaseActivity( Activity activity) {
        mActivity = activity;
    }

    public void setonClickTitleListener(onClickTitleListener listener) {
        mListener = listener;
    }

    public void setonShareListener(onShareListener listener){
        mShareListener=listener;
    }

    /**
     * Exposes the right text view itself so callers can change more than its text and visibility.
     */
    public TextView getView(){
        return right_tv;
    }

    public interface onClickTitleListener {
        void leftImg();
        void rightText();
        void rightImg();
    }

    public interface onShareListener{
        void share();
    }

    public void setTitleTv(String string) {
        title_tv.setText(string);
    }

    public void setRightTv(String string) {
        right_tv.setText(string);
    }

    public void setRightTvVisibility(int visibility) {
        right_tv.setVisibility(visibility);
    }

    public void setRightImgVisibility(int visibility){
        right_img.setVisibility(visibility);
    }

    public void setShareVisibility(int visibility){
        right_share.setVisibility(visibility);
    }

    public void setLiftImgVisibility(int visibility){
        left_img.setVisibility(visibility);
    }

    public void setRightResource(int s){
        right_img.setImageResource(s);
    }

    public void setShareResource(int s){
        right_share.setImageResource(s);
    }

    public void setLeftResource(int s){left_img.setImageResource(s);}
}
