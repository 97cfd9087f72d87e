package com.rallerel.frame.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示，在调用的线程显示（线程需有Looper）
 */
public class ToastUtils {

    private static Context context;

    /**
     * 在Application中初始化
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }

    public static void show(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 显示网络请求失败的提示（配置项 httpErrMsg）
     */
    public static void showHttpError() {
        show(PreferenceUtils.getString(context, "httpErrMsg"));
    }
}
