/*
 * Shows a horizontal row of page indicators for a ViewPager. setSize inflates one layout per page,
 * keeps the view with viewId from each, selects the first, and attaches a page listener that calls
 * select.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyIndicator extends LinearLayout {
    /**
     * The list holds the inner views found by viewId, not the inflated rows, and its index equals
     * the page number.
     */
    private List<View> list = new ArrayList<View>();
    private ViewPager.OnPageChangeListener pageListener;

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyIndicator(Context context) {
        super(context);
    }

    /**
     * A position outside 0 to size-1 leaves every indicator unselected.
     */
    public void select(int position) {
        for (int i = 0; i < this.list.size(); i++) {
            this.list.get(i).setSelected(i == position);
        }
    }

    /**
     * viewId must exist inside layoutId, because each found view is stored and later has
     * setSelected called on it.
     */
    public void setSize(final int count, int layoutId, int viewId, ViewPager pager) {
        setOrientation(LinearLayout.HORIZONTAL);
        this.list.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View itemView = View.inflate(getContext(), layoutId, null);
            View indicatorView = itemView.findViewById(viewId);
            this.list.add(indicatorView);
            addView(itemView);
        }
        // The first indicator is marked selected whatever page the pager is currently showing.
        select(0);
        // A later call replaces this one's listener, so only the current count is followed.
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // The modulo folds larger page positions onto the indicators; with count 3,
                // position 7 selects indicator 1.
                MyIndicator.this.select(position % count);
            }
        });
    }
}
