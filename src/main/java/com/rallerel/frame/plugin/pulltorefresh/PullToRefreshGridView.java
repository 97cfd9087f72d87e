/*
 * Supplies the pull-to-refresh base class with a GridView as its scrolling child. It passes on
 * this widget's context and layout attributes, so grid settings written in XML take effect.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh GridView, created from a layout with the GridView's attributes.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
