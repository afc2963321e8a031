package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/**
 * Stand-in for playerbase's OnReceiverEventListener (playerbase is not served here): gets the
 * events that receivers (covers) send, e.g. their requests to pause or resume.
 */
public interface OnReceiverEventListener {

    /** a receiver asks the player to pause */
    int CODE_REQUEST_PAUSE = -66001;
    /** a receiver asks the player to resume */
    int CODE_REQUEST_RESUME = -66003;

    void onReceiverEvent(int eventCode, Bundle bundle);
}
