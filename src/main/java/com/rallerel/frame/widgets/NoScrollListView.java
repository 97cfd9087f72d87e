/*
 * Provides a ListView that measures to the full height of all its rows, so inside a ScrollView
 * every row shows without the list scrolling.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView根据内容扩展，ScrollView不对其造成影响
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The incoming height spec is replaced by AT_MOST with Integer.MAX_VALUE >> 2, the largest
     * size a MeasureSpec can carry, so the list grows to the height of its content.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
