/*
 * Pages the pager removes are kept and handed back to getView as convertView for the next page it
 * creates, so the object the pager tracks for each page is the page view itself.
 */
package com.rallerel.frame.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面View的PagerAdapter：移出的页面留作下一页的 convertView，用法同 BaseAdapter.getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<View>();

    /**
     * @param convertView 可复用的旧页面，没有时为null
     * @return 页面View，返回null时该页为空
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the most recently removed page, from any earlier position; with an empty pool
        // getView receives null.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        if (view != null) {
            container.addView(view);
        }
        // A null page is also returned as the object, so destroyItem later skips it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            container.removeView(view);
            scrapViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
