/*
 * Runs a self-rescheduling Runnable while the view is attached to a window, moving one page
 * forward per interval and wrapping to the first page. Attaching starts the loop, detaching and a
 * touch down remove it, and touch up or cancel and setInterval restart it with a full interval.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager：显示在窗口上时每隔 interval 毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean stopScrollWhenTouch = true;
    private boolean scrollSmooth = true;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages, item 2 gives next 3, which is not below the count, so it wraps to
                // 0.
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, scrollSmooth);
            }
            // Rescheduled even with fewer than two pages, so pages added later start scrolling
            // without a restart.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval 翻页间隔，毫秒
     */
    public void setInterval(long interval) {
        this.interval = interval;
        // A null window token means not attached; onAttachedToWindow then starts the loop with the
        // new interval.
        if (getWindowToken() != null) {
            startAutoScroll();
        }
    }

    /**
     * 按住时是否暂停，松开后重新计时
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 自动翻页时是否有滑动动画
     */
    public void setScrollSmooth(boolean scrollSmooth) {
        this.scrollSmooth = scrollSmooth;
    }

    private void startAutoScroll() {
        // Removing first keeps at most one pending copy of the task, so repeated starts do not
        // speed up scrolling.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
