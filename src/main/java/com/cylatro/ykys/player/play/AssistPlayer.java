/*
 * Keeps one BaseVideoView for the whole process and moves it between containers. On the first play
 * it creates the view and wires in two forwarding listeners and the stored receiver group. Each
 * play then reparents the view and, when given a source, starts it. Pages register their listeners
 * in copy-on-write lists, and the forwarders pass every event to each of them. destroy releases
 * only the view, so the next play builds a new one with the same group and listener lists.
 */
package com.cylatro.ykys.player.play;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description:全局共用的一个播放器（BaseVideoView），列表行和全屏容器之间移动它。
 * 播放器在第一次 play 时创建，destroy 后释放，下次 play 再新建；
 * 各页面的监听放在列表里，由播放器唯一的监听转发，页面自己负责移除。
 */
public class AssistPlayer {
    /**
     * Created lazily by the synchronized get, so concurrent first calls still get one instance.
     */
    private static AssistPlayer instance;
    private BaseVideoView mVideoView;
    private ReceiverGroup mReceiverGroup;
    /**
     * Copy-on-write lists let a page add or remove a listener from inside an event callback. The
     * running loop keeps iterating the snapshot taken when it started, with no
     * ConcurrentModificationException.
     */
    private final List<OnPlayerEventListener> mPlayerListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiverEventListener> mReceiverListeners = new CopyOnWriteArrayList<>();

    public static synchronized AssistPlayer get() {
        if (instance == null) {
            instance = new AssistPlayer();
        }
        return instance;
    }

    private AssistPlayer() {
    }

    /** 把播放器放进 container；dataSource 不为空时从头播放它，为空时接着原来的状态 */
    public void play(FrameLayout container, DataSource dataSource) {
        if (container == null) return;
        // A newly built view takes whatever group setReceiverGroup stored earlier, including one
        // set before destroy.
        if (mVideoView == null) {
            // 用 Application 的 context，单例不持有页面
            mVideoView = new BaseVideoView(container.getContext().getApplicationContext());
            mVideoView.setOnPlayerEventListener(mPlayerForward);
            mVideoView.setOnReceiverEventListener(mReceiverForward);
            mVideoView.setReceiverGroup(mReceiverGroup);
        }
        // A view can have only one parent, and addView throws when the view still has one, so it
        // is detached first. If it is already in this container, nothing is removed or re-added.
        if (mVideoView.getParent() != container) {
            if (mVideoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            }
            container.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With a null source the view keeps its current source and state, so moving it between
        // containers does not restart the video.
        if (dataSource != null) {
            mVideoView.setDataSource(dataSource);
            mVideoView.start();
        }
    }

    /**
     * pause, resume and stop do nothing before the first play or after destroy.
     */
    public void pause() {
        if (mVideoView != null) mVideoView.pause();
    }

    public void resume() {
        if (mVideoView != null) mVideoView.resume();
    }

    public void stop() {
        if (mVideoView != null) mVideoView.stop();
    }

    /**
     * 停止播放、把播放器从容器里拿掉并释放。监听和接收器组留着：监听由各页面自己移除，
     * 组可能是仍在显示的另一个页面设的，下次 play 建的播放器接着用它。
     */
    public void destroy() {
        if (mVideoView == null) return;
        mVideoView.stopPlayback();
        if (mVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        // Unhooking the forwarders keeps the released view from passing further events to page
        // listeners.
        mVideoView.setOnPlayerEventListener(null);
        mVideoView.setOnReceiverEventListener(null);
        mVideoView = null;
    }

    public boolean isPlaying() {
        // Returns false while no view exists.
        return mVideoView != null && mVideoView.isPlaying();
    }

    /** BaseVideoView 的状态，4：暂停  6：播放完成；还没有播放器时为 STATE_IDLE */
    public int getState() {
        return mVideoView == null ? BaseVideoView.STATE_IDLE : mVideoView.getState();
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        // The group is stored even when no view exists, so a view created later picks it up.
        mReceiverGroup = receiverGroup;
        if (mVideoView != null) mVideoView.setReceiverGroup(receiverGroup);
    }

    public void addOnPlayerEventListener(OnPlayerEventListener listener) {
        // Duplicates, judged by equals, are ignored, so registering twice does not deliver each
        // event twice.
        if (!mPlayerListeners.contains(listener)) mPlayerListeners.add(listener);
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        mPlayerListeners.remove(listener);
    }

    public void addOnReceiverEventListener(OnReceiverEventListener listener) {
        if (!mReceiverListeners.contains(listener)) mReceiverListeners.add(listener);
    }

    public void removeReceiverEventListener(OnReceiverEventListener listener) {
        mReceiverListeners.remove(listener);
    }

    private final OnPlayerEventListener mPlayerForward = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            // Events reach listeners in the order they were registered.
            for (OnPlayerEventListener listener : mPlayerListeners) {
                listener.onPlayerEvent(eventCode, bundle);
            }
        }
    };

    private final OnReceiverEventListener mReceiverForward = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            for (OnReceiverEventListener listener : mReceiverListeners) {
                listener.onReceiverEvent(eventCode, bundle);
            }
        }
    };
}
