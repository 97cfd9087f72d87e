/*
 * Shows toasts with the application context that init stores, so init must run before any show
 * call.
 */
package com.rallerel.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，在调用的线程显示；没有Looper的线程交给主线程显示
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

    public static void show(final String text, final int duration) {
        // A thread without a Looper cannot show a Toast, so the call is posted to the main thread
        // and repeated there; threads with their own Looper show it directly.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 显示网络请求失败的提示（配置项 httpErrMsg）
     */
    public static void showHttpError() {
        // An unset httpErrMsg yields "" and so an empty toast.
        show(PreferenceUtils.getString(context, "httpErrMsg"));
    }
}
