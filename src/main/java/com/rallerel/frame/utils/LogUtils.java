/*
 * Wraps Log.e behind a static switch that starts off, so nothing is written until debug(true) is
 * called.
 */
package com.rallerel.frame.utils;

import android.util.Log;

/**
 * 日志，只在调试模式下输出
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean isDebug = false;

    /**
     * 设置是否调试模式
     */
    public static void debug(boolean debug) {
        isDebug = debug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
