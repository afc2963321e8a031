package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for playerbase's ReceiverGroup (playerbase is not served here). Adding under a key
 * that is taken replaces the old receiver; every add and remove is told to the change listeners
 * (a BaseVideoView the group is set on is one of them and lays the cover views over the video).
 */
public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, IReceiver> mReceivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final GroupValue mGroupValue = new GroupValue();

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        IReceiver old = mReceivers.put(key, receiver);
        if (old != null) {
            old.bindGroup(null);
            for (OnReceiverGroupChangeListener l : mListeners) l.onReceiverRemove(key, old);
        }
        receiver.bindGroup(this);
        for (OnReceiverGroupChangeListener l : mListeners) l.onReceiverAdd(key, receiver);
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver receiver = mReceivers.remove(key);
        if (receiver != null) {
            receiver.bindGroup(null);
            for (OnReceiverGroupChangeListener l : mListeners) l.onReceiverRemove(key, receiver);
        }
    }

    @Override
    public void forEach(OnLoopListener onLoopListener) {
        for (IReceiver receiver : new ArrayList<>(mReceivers.values())) onLoopListener.onEach(receiver);
    }

    @Override
    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    @Override
    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public GroupValue getGroupValue() {
        return mGroupValue;
    }
}
