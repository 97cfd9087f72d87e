/*
 * Supplies the pull-to-refresh base class with this package's StaggeredGridView as its scrolling
 * child, giving the two-column layout pull-to-refresh. The grid is built from this widget's
 * context and layout attributes.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh StaggeredGridView, created from a layout with the list's attributes.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }
}
