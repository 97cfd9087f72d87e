/*
 * Supplies the pull-to-refresh base class with a NoScrollListView from the widgets package as its
 * scrolling child. It passes on this widget's context and layout attributes, so they configure
 * that list.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.rallerel.frame.widgets.NoScrollListView;

/**
 * Pull-to-refresh NoScrollListView, created from a layout with the NoScrollListView's attributes.
 */
public class PullToRefreshNoScrollListView extends PullToRefreshAdapterViewBase<NoScrollListView> {

    public PullToRefreshNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NoScrollListView createRefreshableView(Context context, AttributeSet attrs) {
        return new NoScrollListView(context, attrs);
    }
}
