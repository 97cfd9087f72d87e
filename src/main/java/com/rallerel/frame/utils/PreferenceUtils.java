/*
 * Stores and reads strings, ints, booleans and longs in one private preferences file named
 * "config". Each getter returns the stored value or a default, and each setter writes one key with
 * commit, which blocks until the change is on disk; its success flag is ignored.
 */
package com.rallerel.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class PreferenceUtils {

    private static final String NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存时返回空字符串
     */
    public static String getString(Context context, String key) {
        // A saved "" also returns an empty string, so it looks the same as a missing key.
        return getPreferences(context).getString(key, "");
    }

    /**
     * value为null时删除该项
     */
    public static void setString(Context context, String key, String value) {
        // commit, not apply: the crash handler kills the process right after writing.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        // Like setString, this commits synchronously, so calling it on the main thread waits for
        // disk I/O.
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
}
