/*
 * Tracks its own STATE_ value next to the VideoView. setDataSource, start, pause, resume and stop
 * each check and set that state, then send the matching player event, while prepare, completion
 * and error come from the media player's callbacks. The position is kept on pause and when the
 * inner video view leaves the window, and applied again with seekTo on resume, or on reattach
 * while started. setReceiverGroup detaches the old group's receivers, attaches the new group's,
 * and then follows its adds and removes through mGroupChange.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;

/**
 * Stand-in for playerbase's BaseVideoView (playerbase is not served here): a FrameLayout over
 * Android's VideoView, with the views of its receiver group's covers laid over the picture.
 * Player events go to every receiver, then to the OnPlayerEventListener; events a receiver sends
 * go to the OnVideoViewEventHandler (a plain one unless set), then to the OnReceiverEventListener.
 * Moved to another parent while playing, it goes on from where it was.
 */
public class BaseVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    private VideoView mVideo;
    private FrameLayout mCovers;
    private DataSource mDataSource;
    private int mState = STATE_IDLE;
    // where to go on from once the video's surface is back (after pause or a move)
    private int mResumePosition;
    private IReceiverGroup mGroup;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnReceiverEventListener mOnReceiverEventListener;
    private OnVideoViewEventHandler mEventHandler = new OnVideoViewEventHandler();

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        mVideo = new VideoView(context) {
            @Override
            protected void onDetachedFromWindow() {
                // the surface and the media player go with the window: keep the position
                if (isPlaying()) mResumePosition = getCurrentPosition();
                super.onDetachedFromWindow();
            }
        };
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A start() or pause() that came before preparation finished keeps its state here,
                // so only an untouched source becomes STATE_PREPARED.
                if (mState != STATE_STARTED && mState != STATE_PAUSED) mState = STATE_PREPARED;
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = STATE_PLAYBACK_COMPLETE;
                mResumePosition = 0;
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, int extra) {
                mState = STATE_ERROR;
                final Bundle bundle = new Bundle();
                bundle.putInt("extra", extra);
                if (mGroup != null) {
                    mGroup.forEach(new IReceiverGroup.OnLoopListener() {
                        @Override
                        public void onEach(IReceiver receiver) {
                            // Receivers get the media player's raw what code and extra here,
                            // unlike playerbase, which reports its own error event codes; this
                            // error reaches the receivers only, not the OnPlayerEventListener.
                            receiver.onErrorEvent(what, bundle);
                        }
                    });
                }
                return true;
            }
        });
        addView(mVideo, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCovers = new FrameLayout(context);
        addView(mCovers, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
        mResumePosition = 0;
        if (dataSource == null || dataSource.getData() == null) {
            mVideo.stopPlayback();
            mState = STATE_IDLE;
            return;
        }
        mVideo.setVideoURI(Uri.parse(dataSource.getData()));
        mState = STATE_INITIALIZED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
    }

    /** plays the data source from where it is (from the start after stop, completion or error) */
    public void start() {
        if (mDataSource == null || mDataSource.getData() == null) return;
        if (mState == STATE_STOPPED || mState == STATE_ERROR) {
            mVideo.setVideoURI(Uri.parse(mDataSource.getData()));
        }
        mVideo.start();
        mState = STATE_STARTED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
    }

    public void pause() {
        if (mState != STATE_STARTED) return;
        if (mVideo.isPlaying()) mResumePosition = mVideo.getCurrentPosition();
        mVideo.pause();
        mState = STATE_PAUSED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    public void resume() {
        if (mState != STATE_PAUSED) return;
        if (mResumePosition > 0) mVideo.seekTo(mResumePosition);
        mVideo.start();
        mState = STATE_STARTED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
    }

    public void stop() {
        if (mState == STATE_IDLE || mState == STATE_STOPPED) return;
        mVideo.stopPlayback();
        mState = STATE_STOPPED;
        mResumePosition = 0;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    /** stops, takes the covers off and forgets the data source */
    public void stopPlayback() {
        stop();
        setReceiverGroup(null);
        mDataSource = null;
        mState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    /** one of the STATE_ values, e.g. 4 paused, 6 playback complete */
    public int getState() {
        return mState;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public void setEventHandler(OnVideoViewEventHandler handler) {
        mEventHandler = handler;
    }

    /** lays the group's covers over the video and follows the group's later adds and removes */
    public void setReceiverGroup(IReceiverGroup group) {
        if (group == mGroup) return;
        if (mGroup != null) {
            mGroup.removeOnReceiverGroupChangeListener(mGroupChange);
            mGroup.forEach(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    detachReceiver(receiver);
                }
            });
        }
        mGroup = group;
        if (group != null) {
            group.forEach(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    attachReceiver(receiver);
                }
            });
            group.addOnReceiverGroupChangeListener(mGroupChange);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the video view lost its player when it left the window: it reopens with the new
        // surface, and goes on from the kept position if it was playing
        if (mState == STATE_STARTED) {
            if (mResumePosition > 0) mVideo.seekTo(mResumePosition);
            mVideo.start();
        }
    }

    private final IReceiverGroup.OnReceiverGroupChangeListener mGroupChange = new IReceiverGroup.OnReceiverGroupChangeListener() {
        @Override
        public void onReceiverAdd(String key, IReceiver receiver) {
            attachReceiver(receiver);
        }

        @Override
        public void onReceiverRemove(String key, IReceiver receiver) {
            detachReceiver(receiver);
        }
    };

    private final OnReceiverEventListener mReceiverBridge = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            if (mEventHandler != null) mEventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
            if (mOnReceiverEventListener != null) mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    };

    private void attachReceiver(IReceiver receiver) {
        receiver.bindReceiverEventListener(mReceiverBridge);
        if (receiver instanceof BaseCover) {
            View view = ((BaseCover) receiver).getView();
            if (view == null) return;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mCovers.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachReceiver(IReceiver receiver) {
        receiver.bindReceiverEventListener(null);
        if (receiver instanceof BaseCover) mCovers.removeView(((BaseCover) receiver).getView());
    }

    private void dispatchPlayerEvent(final int eventCode, final Bundle bundle) {
        if (mGroup != null) {
            mGroup.forEach(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    receiver.onPlayerEvent(eventCode, bundle);
                }
            });
        }
        if (mOnPlayerEventListener != null) mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
    }
}
