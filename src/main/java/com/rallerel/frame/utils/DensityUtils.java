/*
 * Converts dp to pixels by the display density, rounding half up for positive values; 3 dp at
 * density 1.5 gives 5.
 */
package com.rallerel.frame.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {

    /** dp转px */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
