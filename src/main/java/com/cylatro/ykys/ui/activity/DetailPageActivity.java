/*
 * Plays one video full screen in the shared AssistPlayer. initView reads the address and finds the
 * container. initData swaps in a receiver group and starts playback. pauseByPage records whether
 * onPause did the pausing, so onResume restarts the player only in that case.
 */
package com.cylatro.ykys.ui.activity;

import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.player.play.AssistPlayer;
import com.cylatro.ykys.player.play.ReceiverGroupManager;
import com.kk.taurus.playerbase.entity.DataSource;

/**
 * 全屏播放视频：extra "item_data" 为视频地址，用全局共用的 AssistPlayer 播放（点画面暂停/继续）。
 * 离开时只暂停，返回列表后列表页把播放器接回自己的容器。
 */
public class DetailPageActivity extends BaseActivity {

    private FrameLayout mContainer;
    private String url;
    private boolean pauseByPage;//离开页面时是否由本页暂停

    @Override
    protected int getLayout() {
        return R.layout.activity_detail_page;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        url = getIntent().getStringExtra("item_data");
        mContainer = findViewById(R.id.container);
    }

    @Override
    protected void initData() {
        // A missing or empty address closes the page before the shared player is touched, so its
        // receiver group and playback are left as they were.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        //全屏用带手势盖层的接收器组；列表页 onResume 时会换回它自己的组
        AssistPlayer.get().setReceiverGroup(ReceiverGroupManager.get().getReceiverGroup(this, null));
        AssistPlayer.get().play(mContainer, new DataSource(url));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pauseByPage) {
            pauseByPage = false;
            AssistPlayer.get().resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player is paused and flagged. If it was already paused when the page
        // left, onResume leaves it paused.
        if (AssistPlayer.get().isPlaying()) {
            pauseByPage = true;
            AssistPlayer.get().pause();
        }
    }
}
