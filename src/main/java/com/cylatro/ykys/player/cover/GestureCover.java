/*
 * A transparent view covering the whole picture turns one tap into a pause or resume request, and
 * a double tap into a receiver event asking for full screen. The gesture listener reads mPlaying
 * to choose between pause and resume. Only onPlayerEvent and onErrorEvent set that flag.
 */
package com.cylatro.ykys.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * description:铺满画面的手势盖层，点一下暂停，再点一下继续，双击全屏。是否在播放从播放器事件得知
 */
public class GestureCover extends BaseCover {
    /** 请求切换全屏 */
    public static final int EVENT_CODE_REQUEST_TOGGLE_SCREEN = -104;
    /**
     * Starts false. A cover attached while a video is already playing therefore takes the player
     * as stopped until the next start, resume, pause or stop event arrives.
     */
    private boolean mPlaying;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = new View(context);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector ignores the rest of a gesture whose down event returns false, so
                // without this neither tap nor double tap would ever fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap never also pauses or resumes.
                if (mPlaying) {
                    requestPause(null);
                    return true;
                }
                requestResume(null);
                // 盖层在播放中途才加进来时没收到开始事件：继续没有效果，就说明它正在播，改为暂停
                if (!mPlaying) {
                    requestPause(null);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击请求全屏（列表页收到后打开视频详情页）
                notifyReceiverEvent(EVENT_CODE_REQUEST_TOGGLE_SCREEN, null);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result, which is true from onDown, makes this view
                // consume the whole touch stream it receives.
                return detector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Events not listed here leave the flag unchanged.
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mPlaying = true;
                break;
            // Setting a new data source counts as not playing, so the first tap after it asks for
            // resume.
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                mPlaying = false;
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error clears the flag, so the next single tap sends a resume request first.
        mPlaying = false;
    }
}
