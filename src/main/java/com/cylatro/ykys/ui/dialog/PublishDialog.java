/*
 * Full-screen dialog that staggers three action buttons in when shown and out before closing.
 * Every constructor reaches the private themed one, which inflates dialog_main_publish and wires
 * the views. show calls inputDialog, which animates the buttons in at 100, 200 and 300 ms. The
 * menu button, a tap on the main layout, or any key while showing runs outputDialog, which
 * animates them out at 50, 100 and 150 ms and dismisses at 400 ms. Taps on the three buttons go to
 * the OnDialogClick from setOnDialogClick, and the dialog stays open after them.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;

public class PublishDialog extends Dialog implements View.OnClickListener {

	private LinearLayout llBtnMiniBlog;
	private LinearLayout llBtnLetter;
	private LinearLayout llBtnPhoto;

	private LinearLayout llBtnMenu;

	private RelativeLayout rlMain;
	private ImageView ivMenu;

	private Context context;
	private Activity mActivity;

	/**
	 * Created in init on the constructing thread's looper; every entry and exit step is posted
	 * through it.
	 */
	private Handler handler;

	public PublishDialog(Context context) {
		this(context, R.style.main_publishdialog_style);
	}

    public  PublishDialog(Activity activity,Context context){
		this(context,R.style.main_publishdialog_style);
        mActivity = activity;
	}

	/**
	 * Both public constructors end here, so the dialog always uses main_publishdialog_style and is
	 * fully wired before use.
	 */
	private PublishDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		handler = new Handler();
		setContentView(R.layout.dialog_main_publish);
		rlMain = findViewById(R.id.mainPublish_dialog_rlMain);

		llBtnMiniBlog = findViewById(R.id.mainPublish_dialog_llBtnMiniBlog);
		llBtnLetter = findViewById(R.id.mainPublish_dialog_llBtnLetter);
		llBtnPhoto = findViewById(R.id.mainPublish_dialog_llBtnPhoto);

		llBtnMenu = findViewById(R.id.mainPublish_dialog_llBtnMenu);
		ivMenu = findViewById(R.id.mainPublish_dialog_ivMenu);

		llBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outputDialog();
			}
		});

		rlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outputDialog();
			}
		});

		llBtnPhoto.setOnClickListener(this);
		llBtnMiniBlog.setOnClickListener(this);
		llBtnLetter.setOnClickListener(this);

	}

	private void inputDialog() {

		// The buttons are hidden first so none shows before its delayed entry. Each runnable then
		// makes one button visible and plays push_bottom_in, 100 ms after the previous one.
		llBtnMiniBlog.setVisibility(View.INVISIBLE);
		llBtnLetter.setVisibility(View.INVISIBLE);
		llBtnPhoto.setVisibility(View.INVISIBLE);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llBtnMiniBlog.setVisibility(View.VISIBLE);
				llBtnMiniBlog.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_in));
			}
		}, 100);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llBtnLetter.setVisibility(View.VISIBLE);
				llBtnLetter.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_in));
			}
		}, 200);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llBtnPhoto.setVisibility(View.VISIBLE);
				llBtnPhoto.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_in));
			}
		}, 300);
	}
    /**
     * Consumes every key while showing, back included, so the dialog closes through the exit
     * animation instead of an immediate dismiss.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 显示时按键先播放退出动画再关闭
        if (isShowing()) {
            outputDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Exit timing: the buttons start leaving at 50, 100 and 150 ms. dismiss is posted at 400 ms,
	 * leaving 250 ms after the last exit begins before the window goes.
	 */
	private void outputDialog() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 400);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The animation is started before the view goes INVISIBLE; a view with a running
				// animation is still drawn, so the exit remains visible.
				llBtnMiniBlog.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_out));
				llBtnMiniBlog.setVisibility(View.INVISIBLE);
			}
		}, 50);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llBtnLetter.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_out));
				llBtnLetter.setVisibility(View.INVISIBLE);
			}
		}, 100);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llBtnPhoto.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.mainactivity_push_bottom_out));
				llBtnPhoto.setVisibility(View.INVISIBLE);
			}
		}, 150);

	}

	/**
	 * inputDialog runs after super.show, so the staggered entry begins only once the window is
	 * showing.
	 */
	@Override
	public void show() {
		super.show();
		inputDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to fill the screen in both directions. onCreate runs on first show,
		// after init has set the content view.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 设置高度
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置宽度
		params.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);
	}


	public void setOnDialogClick(OnDialogClick mOnDialogClick) {
		this.mOnDialogClick = mOnDialogClick;
	}

	private OnDialogClick mOnDialogClick;

	@Override
	public void onClick(View v) {
		// With no listener set, taps on the three buttons do nothing.
		if(mOnDialogClick!=null){
			switch (v.getId()){
				case R.id.mainPublish_dialog_llBtnMiniBlog:
					mOnDialogClick.left();
					break;
				case R.id.mainPublish_dialog_llBtnLetter:
					mOnDialogClick.mid();
					break;
				case R.id.mainPublish_dialog_llBtnPhoto:
					mOnDialogClick.right();
					break;
				default:
					break;
			}
		}
	}

	public interface OnDialogClick{
		void left();
		void mid();
		void right();
	}

}
