/*
 * Wraps an Activity's whole window content so that a rightward drag from the left edge slides it
 * away and finishes the Activity. attachToActivity must run first: until it sets the content,
 * trackTouch ignores every event. Both the intercept and touch handlers pass events through
 * trackTouch, which keeps the down point, the velocity tracker and the dragging flag. onTouchEvent
 * moves the content, and on release settle animates it out or back. drawChild paints the scrim
 * over the strip the content has uncovered.
 */
package com.rallerel.frame.plugin.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住 Activity 的整个内容, 从左边缘向右滑动时内容随手指移动, 松手超过三分之一宽度(或向右快速滑动)
 * 时滑出并关闭 Activity, 否则弹回. 露出的部分画半透明遮罩, 因此不需要透明的窗口主题.
 */
public class SwipeBackLayout extends FrameLayout {

    /** 边缘触发宽度(dp) */
    private static final int EDGE_SIZE_DP = 20;
    /** 滑出的距离比例 */
    private static final float FINISH_RATIO = 1 / 3f;
    /**
     * Its alpha, 0x99 (153), is the scrim strength at rest, scaled down as the content slides.
     */
    private static final int SCRIM_COLOR = 0x99000000;
    private static final int ANIM_DURATION = 250;

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    private View content;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean edgeDown;
    private boolean dragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        // Rounded dp-to-pixel conversion, e.g. 40 px at density 2.
        edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum fling speed, in pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    /**
     * 把窗口 DecorView 的内容移入本布局, 并把窗口背景给到滑动的内容
     */
    public void attachToActivity() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // DecorView 下包含 android.R.id.content 的那个子 View
        content = activity.findViewById(android.R.id.content);
        // Walks up from the content view to the DecorView's direct child, so the whole subtree
        // under the DecorView slides, not just the content area.
        while (content.getParent() != decor) {
            content = (View) content.getParent();
        }
        decor.removeView(content);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        // The moving content needs its own opaque background; an existing background is kept.
        if (content.getBackground() == null) {
            if (background != 0) {
                content.setBackgroundResource(background);
            } else {
                content.setBackgroundColor(Color.WHITE);
            }
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Index 0 puts this layout behind any other DecorView children.
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        // Intercepts only once trackTouch has started a drag, so taps and vertical scrolls still
        // reach the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = trackTouch(event);
        if (dragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Measured from the original down point and never negative, so the content
                    // cannot move left of its rest position.
                    content.setTranslationX(Math.max(0, event.getX() - downX));
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // Finishes only on a real release past a third of the width (360 px of 1080)
                    // or on a rightward fling; a cancel always springs back.
                    boolean finish = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > getWidth() * FINISH_RATIO || velocity > minFlingVelocity);
                    // The velocity is read before endTouch recycles the tracker.
                    endTouch();
                    settle(finish);
                    break;
                default:
                    break;
            }
            return true;
        }
        return handled;
    }

    /**
     * 记录从左边缘按下的手势, 横向移动超过 touchSlop 后开始拖动
     *
     * @return 是否由本布局处理该手势(按下时为是否在左边缘)
     */
    private boolean trackTouch(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endTouch();
                downX = ev.getX();
                downY = ev.getY();
                // Only a down inside the edge band while the content rests at 0 can start a swipe,
                // so touches during the settle animation are ignored.
                edgeDown = downX <= edgeSize && content.getTranslationX() == 0;
                if (edgeDown) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return edgeDown;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown) {
                    velocityTracker.addMovement(ev);
                    float dx = ev.getX() - downX;
                    // Rightward movement past the slop that is larger than the vertical movement
                    // starts the drag; leftward movement never does.
                    if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (edgeDown) {
                    velocityTracker.addMovement(ev);
                }
                // While dragging, onTouchEvent still needs the tracker for the release velocity,
                // so it does the cleanup itself.
                if (!dragging) {
                    endTouch();
                }
                return false;
            default:
                return dragging;
        }
    }

    private void endTouch() {
        edgeDown = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void settle(final boolean finish) {
        // Slides fully off to the right to finish, or back to 0.
        float target = finish ? getWidth() : 0;
        content.animate().translationX(target).setDuration(ANIM_DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Redraws the layout on each frame so the scrim follows the content.
                        invalidate();
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's property animator is reused for later animations, so these
                        // listeners are removed to keep them off those animations.
                        content.animate().setListener(null).setUpdateListener(null);
                        // Skips finishing if the Activity is already finishing.
                        if (finish && !activity.isFinishing()) {
                            activity.finish();
                            // 已经滑出, 不再播放关闭动画
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        float left = child == content ? content.getTranslationX() : 0;
        if (left > 0) {
            // 露出的部分画遮罩, 越往右越淡
            int alpha = (int) (Color.alpha(SCRIM_COLOR) * (1 - left / getWidth()));
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            // Rebuilds the color from the new alpha and the scrim's RGB.
            canvas.drawColor((alpha << 24) | (SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return result;
    }
}
