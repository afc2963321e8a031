/*
 * Singleton factory for player receiver groups, building a new ReceiverGroup on every call with
 * nothing cached. The full group copies the Boolean entries of the given bundle into its group
 * value and adds a fresh GestureCover under "gesture_cover".
 */
package com.cylatro.ykys.player.play;

import android.content.Context;
import android.os.Bundle;

import com.cylatro.ykys.player.cover.GestureCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * description:建播放器的接收器组。列表用的精简组不带盖层（全屏时页面自己加 "gesture_cover"），
 * 完整组带上手势盖层
 */
public class ReceiverGroupManager {
    private static ReceiverGroupManager instance;

    public static synchronized ReceiverGroupManager get() {
        if (instance == null) {
            instance = new ReceiverGroupManager();
        }
        return instance;
    }

    private ReceiverGroupManager() {
    }

    /**
     * context is not used, and each call returns a new empty group.
     */
    public ReceiverGroup getLiteReceiverGroup(Context context) {
        return new ReceiverGroup();
    }

    /** values：组的初始值（其中的 boolean 项），可为 null */
    public ReceiverGroup getReceiverGroup(Context context, Bundle values) {
        ReceiverGroup receiverGroup = new ReceiverGroup();
        if (values != null) {
            for (String key : values.keySet()) {
                Object value = values.get(key);
                // Only Boolean entries are copied. A String or int entry under any key is silently
                // skipped.
                if (value instanceof Boolean) {
                    receiverGroup.getGroupValue().putBoolean(key, (Boolean) value);
                }
            }
        }
        // Every full group gets its own cover instance bound to the given context.
        receiverGroup.addReceiver("gesture_cover", new GestureCover(context));
        return receiverGroup;
    }
}
