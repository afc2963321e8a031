package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/**
 * Stand-in for playerbase's IReceiver (playerbase is not served here): a member of a receiver
 * group. The group binds itself on add; the video view the group is set on binds the listener
 * that gets the receiver's events and sends it the player's events.
 */
public interface IReceiver {

    void bindGroup(IReceiverGroup group);

    void bindReceiverEventListener(OnReceiverEventListener listener);

    void onPlayerEvent(int eventCode, Bundle bundle);

    /** a playback error: eventCode is the media player's "what", the bundle holds int "extra" */
    void onErrorEvent(int eventCode, Bundle bundle);
}
