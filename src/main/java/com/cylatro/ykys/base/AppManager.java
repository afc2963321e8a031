/*
 * Tracks live Activities in one shared stack. Screens add and remove themselves, and
 * finishAllActivity finishes every tracked screen at once.
 */
package com.cylatro.ykys.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * description:Activity 管理器
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        // Loops over a copy so the stack can change while activities are being finished. The final
        // clear drops any entries that remain.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
