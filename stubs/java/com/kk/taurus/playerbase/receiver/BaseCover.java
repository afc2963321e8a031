package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for playerbase's BaseCover (playerbase is not served here): a receiver with a view
 * that the video view lays over the picture while the cover is in its group. The view is made
 * by {@link #onCreateCoverView} inside this constructor, so a subclass's own fields are not
 * set yet when it runs.
 */
public abstract class BaseCover implements IReceiver {

    private final Context mContext;
    private final View mCoverView;
    private IReceiverGroup mGroup;
    private OnReceiverEventListener mListener;

    public BaseCover(Context context) {
        mContext = context;
        mCoverView = onCreateCoverView(context);
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        return mCoverView;
    }

    protected Context getContext() {
        return mContext;
    }

    /** the values of the group this cover is in, null while it is in none */
    protected GroupValue getGroupValue() {
        return mGroup == null ? null : mGroup.getGroupValue();
    }

    /** sends an event to the video view this cover shows on (nothing happens while on none) */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mListener != null) mListener.onReceiverEvent(eventCode, bundle);
    }

    protected void requestPause(Bundle bundle) {
        notifyReceiverEvent(OnReceiverEventListener.CODE_REQUEST_PAUSE, bundle);
    }

    protected void requestResume(Bundle bundle) {
        notifyReceiverEvent(OnReceiverEventListener.CODE_REQUEST_RESUME, bundle);
    }

    @Override
    public void bindGroup(IReceiverGroup group) {
        mGroup = group;
    }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }
}
