package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * Stand-in for playerbase's OnVideoViewEventHandler (playerbase is not served here): carries out
 * on the video view the requests its receivers send (pause, resume). Subclasses add their own
 * codes and call super for these.
 */
public class OnVideoViewEventHandler {

    public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnReceiverEventListener.CODE_REQUEST_PAUSE:
                assist.pause();
                break;
            case OnReceiverEventListener.CODE_REQUEST_RESUME:
                assist.resume();
                break;
        }
    }
}
