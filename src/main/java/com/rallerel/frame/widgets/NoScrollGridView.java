/*
 * Provides a GridView that measures to the full height of all its rows, so inside a ScrollView
 * every item shows without the grid scrolling.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView根据内容扩展，ScrollView不对其造成影响
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The incoming height spec is replaced by AT_MOST with Integer.MAX_VALUE >> 2, the largest
     * size a MeasureSpec can carry, so the grid takes whatever height its content needs.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
