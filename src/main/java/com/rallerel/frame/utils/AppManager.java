package com.rallerel.frame.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * activity堆栈管理
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager newInstant() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 获取当前的activity（最后加入且未结束的）
     */
    public synchronized Activity currentActivity() {
        Activity current = null;
        // Activities are never removed on exit, so finished ones are dropped here while looking
        // from the top of the stack down.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                activityStack.remove(i);
            } else if (current == null) {
                current = activity;
            }
        }
        return current;
    }
}
