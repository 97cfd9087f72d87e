/*
 * Draws a vertical picker from a NumericWheelAdapter and turns drags and flings into a change of
 * the current item. Touch moves feed scrollBy, which adds to a pixel offset and shifts currentItem
 * by whole items once the offset passes half an item height. onDraw paints the items around
 * currentItem moved up by that offset. On release, settle animates the remaining distance through
 * scrollBy again, then finishScrolling clears the offset and notifies listeners. Item height is
 * measured once from the adapter's view, so nothing draws or reacts to touch until an adapter with
 * items is set and measured.
 */
package com.rallerel.frame.plugin.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.rallerel.frame.plugin.wheelview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 显示 visibleItems 项, 中间一项为当前项; 上下拖动或快速滑动后停在某一项上.
 * cyclic 为 true 时首尾相接.
 */
public class WheelView extends View {

    /** 快速滑动时按此时长(秒)推算滑动距离 */
    private static final float FLING_SECONDS = 0.25f;
    /**
     * Opaque ARGB colour of the two divider lines around the middle slot.
     */
    private static final int LINE_COLOR = 0xFFCCCCCC;

    /**
     * Source of the item count and item views; null makes the wheel empty.
     */
    private NumericWheelAdapter adapter;
    /**
     * Index of the middle item; whenever items exist, it is kept in 0..count-1 by clamping or by
     * normalize.
     */
    private int currentItem;
    /**
     * Number of item heights the measured height spans.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /** 内容宽度(px), 0 为按项的宽度 */
    private int itemWidth;
    /**
     * Listeners are called in the order they were added; there is no removal.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /** 每个显示位置复用的项 View */
    private View[] itemViews;
    /**
     * Height of one item in px, measured once in onMeasure; 0 means not measured yet, which turns
     * off drawing and touch.
     */
    private int itemHeight;
    /**
     * Unconstrained width of the measuring item, used as the content width when itemWidth is 0.
     */
    private int measuredItemWidth;
    /** 滚动中偏离当前项的距离(px), 正数表示向后一项移动 */
    private float offset;
    /**
     * True from the moment a drag passes the slop until finishScrolling; a settle animation keeps
     * it true.
     */
    private boolean scrolling;
    /**
     * Running settle animation, or null; a new touch or setCurrentItem cancels it.
     */
    private ValueAnimator animator;

    /**
     * Both thresholds come from ViewConfiguration, already scaled for screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        // Divider width is one density unit in px, never below 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * 设置数据; 数据变化后再次调用可刷新, 当前项超出范围时移到最后一项(循环时也不取模)
     */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Dropping the views and the height forces a fresh measure with the new adapter's item
        // view.
        itemViews = null;
        itemHeight = 0;
        // Clamps into range: for example, with 10 items and currentItem 12 it becomes 9; with 0
        // items min gives -1 and max lifts it to 0.
        currentItem = Math.max(0, Math.min(getItemsCount() - 1, currentItem));
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 直接跳到第 index 项(循环时取模, 否则限制在范围内), 会停止正在进行的滚动
     */
    public void setCurrentItem(int index) {
        if (animator != null) {
            // A cancelled settle skips finishScrolling, so no finished callback fires for the
            // interrupted scroll.
            animator.cancel();
            animator = null;
        }
        scrolling = false;
        offset = 0;
        currentItem = normalize(index);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The slot count depends on getHalf, so the view array must be rebuilt; itemHeight is
        // kept.
        itemViews = null;
        requestLayout();
        invalidate();
    }

    /**
     * 设置内容宽度(px)
     */
    public void setWidth(int width) {
        itemWidth = width;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * With no items the index passes through unchanged.
     */
    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return index;
        }
        if (cyclic) {
            // Java's % keeps the sign, so with 10 items -3 stays -3 and the next line lifts it to
            // 7.
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /** 中间一项上下各画几项(多画一项用于滚动时露出) */
    private int getHalf() {
        // One slot more on each side than visibleItems needs, so a partly scrolled row shows at
        // the edge: 5 visible gives 3, so 7 slots are drawn.
        return visibleItems / 2 + 1;
    }

    private View getItemView(int slot, int index) {
        if (itemViews == null) {
            // Slot i+half of this array keeps the view the adapter reuses for that position.
            itemViews = new View[getHalf() * 2 + 1];
        }
        // The adapter restyles the view on each call, so current or other styling follows
        // currentItem as it changes.
        View item = adapter.getItem(index, itemViews[slot]);
        if (item.getLayoutParams() == null) {
            // 没有父布局的 View 改文字时要读 LayoutParams
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemViews[slot] = item;
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures only once, using the middle slot and the current item's style.
        if (itemHeight == 0 && getItemsCount() > 0) {
            // 以当前项的样式量出项高
            View item = getItemView(getHalf(), currentItem);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
            measuredItemWidth = item.getMeasuredWidth();
        }
        int width = (itemWidth > 0 ? itemWidth : measuredItemWidth) + getPaddingLeft() + getPaddingRight();
        // For example, an item height of 40 with 5 visible items and no padding gives 200 px.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int contentWidth = right - left;
        // Vertical middle of the padded area; the current item is centred on it.
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.save();
        // Clipping hides the extra rows that are drawn beyond the visible items.
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        int half = getHalf();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Cyclic wheels wrap the index; non-cyclic ones leave the slots before the first or
            // after the last item empty.
            if (cyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = getItemView(i + half, index);
            // Measured again on each draw because the text and its size may have changed with the
            // current item.
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, item.getMeasuredWidth(), itemHeight);
            canvas.save();
            // 项水平居中
            canvas.translate(left + (contentWidth - item.getMeasuredWidth()) / 2f,
                    center - itemHeight / 2f + i * itemHeight - offset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        // 当前项上下的分隔线
        float top = center - itemHeight / 2f;
        float bottom = center + itemHeight / 2f;
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for an empty or unmeasured wheel lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    // 按住正在滚动的滚轮时停下, 由这次拖动继续
                    animator.cancel();
                    animator = null;
                }
                downY = lastY = event.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Stops a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    // Resetting lastY here means the slop distance itself is not scrolled.
                    lastY = event.getY();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // Finger moving up gives a positive distance, which moves toward later items.
                    scrollBy(lastY - event.getY());
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                // Velocity in px per second; it is negated so that an upward fling is positive,
                // matching the sign of offset.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // If a down cancelled a settle, scrolling is still true, so even a tap settles
                // from the leftover offset.
                if (scrolling) {
                    settle(Math.abs(velocity) > minFlingVelocity ? velocity : 0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 滚动 distance(px), 越过半项时当前项随之变化; 不循环时不能越过首尾
     */
    private void scrollBy(float distance) {
        int count = getItemsCount();
        offset += distance;
        // Rounding switches items at half a height: an offset of 25 with height 40 gives 1 step,
        // leaving -15.
        int steps = Math.round(offset / itemHeight);
        if (steps != 0) {
            int target = normalize(currentItem + steps);
            // A cyclic wheel subtracts the raw steps because target has wrapped (from 9, one step
            // gives target 0, not +1). A non-cyclic wheel subtracts only the clamped move.
            offset -= (cyclic ? steps : target - currentItem) * itemHeight;
            currentItem = target;
        }
        // At either end of a non-cyclic wheel, an offset pointing past the end is dropped, so the
        // wheel stops at the end.
        if (!cyclic && ((currentItem == 0 && offset < 0) || (currentItem == count - 1 && offset > 0))) {
            offset = 0;
        }
        invalidate();
    }

    /**
     * 松手后按速度(px/s, 正数向后)滚到某一项正中, 然后通知滚动结束
     */
    private void settle(float velocity) {
        // Flings project a quarter second ahead: an offset of 10 at 800 px/s with height 40 gives
        // round(210/40) = 5 steps.
        int steps = Math.round((offset + velocity * FLING_SECONDS) / itemHeight);
        if (!cyclic) {
            // Clamps the target, for example from item 7 of 10 with 5 steps to item 9, so 2 steps.
            steps = normalize(currentItem + steps) - currentItem;
        }
        // Distance left to travel so the target lands centred; 5 steps from offset 10 means 190
        // px.
        final float distance = steps * itemHeight - offset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        animator = ValueAnimator.ofFloat(0, distance);
        // 150 ms plus 50 ms per item travelled, capped at 800: 190 px at height 40 takes about 387
        // ms.
        animator.setDuration((long) Math.min(800, 150 + Math.abs(distance) / itemHeight * 50));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Last animated value, so scrollBy receives only the increment of each frame.
            private float scrolled;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scrollBy(value - scrolled);
                scrolled = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancel is followed by onAnimationEnd; this flag keeps a cancelled settle from
            // finishing, since whoever cancelled it now owns the state.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    animator = null;
                    finishScrolling();
                }
            }
        });
        animator.start();
    }

    private void finishScrolling() {
        scrolling = false;
        // Clears any fractional remainder left by float steps.
        offset = 0;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
