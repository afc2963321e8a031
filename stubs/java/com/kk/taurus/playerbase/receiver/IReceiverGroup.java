package com.kk.taurus.playerbase.receiver;

/**
 * Stand-in for playerbase's IReceiverGroup (playerbase is not served here): receivers by key,
 * plus values shared by them.
 */
public interface IReceiverGroup {

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    void forEach(OnLoopListener onLoopListener);

    void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    GroupValue getGroupValue();

    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, IReceiver receiver);

        void onReceiverRemove(String key, IReceiver receiver);
    }

    interface OnLoopListener {
        void onEach(IReceiver receiver);
    }
}
