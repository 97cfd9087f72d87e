/*
 * Base class for image pagers that can loop without end. It reports either the real size or
 * Integer.MAX_VALUE pages, and maps each pager position back into the range 0 to size-1 before
 * handing it to the subclass's fillView. Subclasses therefore receive real indices.
 */
package com.rallerel.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, int size, boolean isInfiniteLoop) {
        this.context = context;
        this.size = size;
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public abstract View fillView(int position, View convertView, ViewGroup container);

    @Override
    public int getCount() {
        // In looping mode the page count is huge, so swiping practically never reaches an end;
        // getSize still returns the real count.
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    public int getSize() {
        return size;
    }

    /**
     * get really position
     *
     * @param position position
     * @return int position
     */
    private int getPosition(int position) {
        // Wraps with modulo, so size 3 and position 7 give 2; size must be above zero while
        // looping.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return fillView(getPosition(position), convertView, container);
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
