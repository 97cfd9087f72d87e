/*
 * Reports display size in pixels from the resources' display metrics and measures a view's
 * preferred width.
 */
package com.rallerel.frame.utils;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 测量控件按内容所需的宽度（px）
     */
    public static int getMeasureWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec lets the view take whatever size its content wants; the result
        // replaces its measured size until the next layout.
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
