package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Stand-in for playerbase's OnPlayerEventListener (playerbase is not served here). BaseVideoView
 * sends these codes to its listener and to every receiver of its group.
 */
public interface OnPlayerEventListener {

    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    /** 播放完成 */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    int PLAYER_EVENT_ON_PREPARED = -99018;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
