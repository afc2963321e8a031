package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share's ShareAction (Umeng share is not served here). open() shows the
 * display list as a dialog list and gives the pick to the board listener (or shares to it when
 * there is none). share() tells the callback onStart, then onError: no platform app or SDK is
 * installed here to share through.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private UMWeb mWeb;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mCallback = listener;
        return this;
    }

    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) names[i] = mDisplayList[i].toSnsPlatform().mShowWord;
        // Umeng opens its own share board panel at this point. Here it is a plain AlertDialog list
        // with a fixed title and a cancel button.
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA media = mDisplayList[which];
                        if (mBoardListener != null) {
                            mBoardListener.onclick(media.toSnsPlatform(), media);
                        } else {
                            setPlatform(media).share();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void share() {
        final UMShareListener callback = mCallback;
        final SHARE_MEDIA platform = mPlatform;
        // With no callback set, this share() returns without doing anything. Umeng's ShareAction
        // still carries out the share and only leaves out the reports.
        if (callback == null) return;
        callback.onStart(platform);
        final String reason = platform == null ? "No platform was set for the share"
                : "No " + platform.toSnsPlatform().mShowWord + " app is installed here to share through";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(platform, new Throwable(reason));
            }
        });
    }
}
