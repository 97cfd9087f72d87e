/*
 * Supplies the pull-to-refresh base class with a plain ExpandableListView as its scrolling child.
 * The child is built from this widget's context and layout attributes, so expandable-list settings
 * written in XML on this widget take effect.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh ExpandableListView, created from a layout with the ExpandableListView's attributes.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, attrs);
    }
}
