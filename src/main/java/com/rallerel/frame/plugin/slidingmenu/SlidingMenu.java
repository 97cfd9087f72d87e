/*
 * Stacks two menu frames under a full-width content frame and reveals a menu by shifting the
 * content sideways. A single offset value drives everything: applyOffset applies it to the
 * content's translation and to the menus' visibility and parallax, and dispatchDraw reads it for
 * the fade and the shadow. placeMenus puts the menus into the left or right frame according to
 * mode, and hasLeft/hasRight then gate every open request and every drag direction. Calls made in
 * code go through animateTo, which records the resting state; touches flow through startTouch,
 * checkDragStart and settle, which also ends in animateTo.
 */
package com.rallerel.frame.plugin.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单在内容之下, 内容向一侧滑开时露出菜单.
 * 菜单宽度 = 控件宽度 - behindOffset; 左右两侧各可有一个菜单(由 mode 决定).
 */
public class SlidingMenu extends ViewGroup {

    /** 菜单在左侧 */
    public static final int LEFT = 0;
    /** 菜单在右侧 */
    public static final int RIGHT = 1;
    /** 左侧为主菜单, 右侧为第二菜单 */
    public static final int LEFT_RIGHT = 2;

    /** 只能从内容的边缘拖出菜单 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 内容上任意位置都能拖出菜单 */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** 不能拖出菜单 */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Edge band for TOUCHMODE_MARGIN, turned into pixels in the constructor, e.g. 96 px at density
     * 2.
     */
    private static final int MARGIN_DP = 48;
    private static final int ANIM_DURATION = 250;

    private final FrameLayout leftFrame;
    private final FrameLayout rightFrame;
    private final FrameLayout contentFrame;
    private View menu, secondaryMenu;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    /**
     * Share of the content's movement the revealed menu follows; the menu starts shifted out by
     * this fraction of its still-hidden width.
     */
    private float behindScrollScale = 0.33f;
    private int shadowWidth;
    private Drawable shadowDrawable, secondaryShadowDrawable;
    private boolean slidingEnabled = true;

    /** 内容的横向偏移: 正数露出左侧菜单, 负数露出右侧菜单 */
    private float offset;
    /** 停下时的位置: -1 右侧菜单, 0 内容, 1 左侧菜单 */
    private int state;
    /**
     * Open/close animation while one runs, null when idle; onLayout tests it before snapping the
     * offset.
     */
    private ValueAnimator animator;

    private final int margin;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Obtained only when a gesture may drag, and recycled in endTouch.
     */
    private VelocityTracker velocityTracker;
    /**
     * Down point and the offset at that moment; both are reset when a drag starts, so the drag
     * carries on from where the slop was crossed.
     */
    private float downX, downY, downOffset;
    /**
     * canDrag: this gesture may move the content; dragging: the horizontal drag has begun.
     */
    private boolean canDrag, dragging;

    public SlidingMenu(Context context) {
        super(context);
        leftFrame = new FrameLayout(context);
        rightFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        // Added in this order so the content frame is drawn last and covers both menu frames.
        addView(leftFrame);
        addView(rightFrame);
        addView(contentFrame);
        // 内容滑动时不能透出下面的菜单, 用窗口背景垫底
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            contentFrame.setBackgroundResource(background);
        } else {
            contentFrame.setBackgroundColor(Color.WHITE);
        }
        // Rounded dp-to-pixel conversion of the edge band.
        margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only clearly fast swipes count as flings in settle.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
        // Starts closed, with both menu frames invisible.
        applyOffset(0);
    }

    public void setContent(View view) {
        contentFrame.removeAllViews();
        // The content always fills the frame, whatever layout params the view had.
        contentFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = view;
        placeMenus();
    }

    public void setSecondaryMenu(int layoutId) {
        // Inflated without a parent; setFrameChild gives it match-parent params.
        secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutId, null);
        placeMenus();
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenus();
        // A change of mode can move the primary menu to the other side, so the view goes back to
        // the content.
        showContent();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // Menu width depends on behindOffset, so the frames must be measured again.
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        invalidate();
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
        // Applies the current offset again so the menus' parallax position updates at once.
        applyOffset(offset);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * false 时不能用手势滑动, toggle/showMenu/showContent 仍然有效
     */
    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void toggle() {
        // state already holds the target of any running animation, so toggling mid-animation
        // reverses it.
        if (state != 0) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** 打开主菜单(RIGHT 模式在右侧, 其他在左侧) */
    public void showMenu() {
        animateTo(mode == RIGHT ? -1 : 1);
    }

    public void showContent() {
        animateTo(0);
    }

    /**
     * 主菜单放在左侧(RIGHT 模式放在右侧), 第二菜单放在右侧
     */
    private void placeMenus() {
        // In RIGHT mode the primary menu goes to the right frame and the left frame empties; in
        // LEFT mode the secondary menu is not shown at all.
        View left = mode == RIGHT ? null : menu;
        View right = mode == RIGHT ? menu : mode == LEFT_RIGHT ? secondaryMenu : null;
        setFrameChild(leftFrame, left);
        setFrameChild(rightFrame, right);
    }

    private void setFrameChild(FrameLayout frame, View child) {
        // Already in place: skipping avoids detaching and attaching the view again.
        if (child != null && child.getParent() == frame) {
            return;
        }
        frame.removeAllViews();
        if (child != null) {
            // A view can have only one parent; e.g. switching from RIGHT to LEFT takes the primary
            // menu out of the right frame here.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            frame.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private boolean hasLeft() {
        // True only after placeMenus has put a view in the left frame.
        return leftFrame.getChildCount() > 0;
    }

    private boolean hasRight() {
        return rightFrame.getChildCount() > 0;
    }

    private int getMenuWidth() {
        // Clamped at zero when behindOffset is larger than the width.
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; with an unspecified spec this is 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Both menu frames get width minus behindOffset, e.g. 1080 - 180 = 900 px, while the
        // content frame gets the full width.
        int menuWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        leftFrame.measure(menuWidth, exactHeight);
        rightFrame.measure(menuWidth, exactHeight);
        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        leftFrame.layout(0, 0, leftFrame.getMeasuredWidth(), height);
        // The right frame sits flush with the right edge, under the content's right side.
        rightFrame.layout(width - rightFrame.getMeasuredWidth(), 0, width, height);
        contentFrame.layout(0, 0, width, height);
        // At rest, snaps the offset to the recorded state at the new width, so an open menu stays
        // fully open after a resize.
        if (animator == null && !dragging) {
            applyOffset(state * getMenuWidth());
        }
    }

    /**
     * 移动内容, 菜单按 behindScrollScale 跟着移动(0 不动, 1 与内容同步)
     */
    private void applyOffset(float value) {
        offset = value;
        // Example with menuWidth 900 and scale 0.33: offset 450 shifts the left menu by -(900 -
        // 450) * 0.33 ≈ -148 px; at offset 900 it rests at 0.
        int menuWidth = getMenuWidth();
        contentFrame.setTranslationX(offset);
        // Only the side being revealed is visible, so the other frame never shows through.
        leftFrame.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        rightFrame.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        leftFrame.setTranslationX(offset > 0 ? -(menuWidth - offset) * behindScrollScale : 0);
        rightFrame.setTranslationX(offset < 0 ? (menuWidth + offset) * behindScrollScale : 0);
        invalidate();
    }

    private void animateTo(int target) {
        // Requests toward a side without a menu are ignored and leave state unchanged.
        if ((target > 0 && !hasLeft()) || (target < 0 && !hasRight())) {
            return;
        }
        // State is recorded before animating, so toggle and onLayout see the destination.
        state = target;
        if (animator != null) {
            // Cancelling calls onAnimationEnd while the field still points at the old animator,
            // and that callback clears the field.
            animator.cancel();
        }
        float end = target * getMenuWidth();
        // Already at the target: no animation is needed.
        if (offset == end) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, end);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only while this animator is still current, so the end of a
                // replaced animator does not drop the new one.
                if (animator == animation) {
                    animator = null;
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // 菜单打开时点在内容上由本控件处理(点击即收起)
                return state != 0 && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                checkDragStart(ev);
                // Takes the gesture from children once a horizontal drag begins.
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Returning false on down means no further events of this gesture reach this
                // handler.
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                checkDragStart(event);
                if (dragging) {
                    // The offset is clamped to the menus present, e.g. with only a 900 px left
                    // menu it stays in 0..900; downOffset 0, downX 10 and x 210 give 200.
                    float min = hasRight() ? -getMenuWidth() : 0;
                    float max = hasLeft() ? getMenuWidth() : 0;
                    applyOffset(Math.max(min, Math.min(max, downOffset + event.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The final event is added so the release velocity includes it; velocity is in
                    // pixels per second.
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getXVelocity());
                } else if (state != 0 && canDrag && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // 菜单打开时点一下露出的内容即收起
                    showContent();
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        // Clears any tracker and flags left from an earlier gesture.
        endTouch();
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        if (state != 0) {
            // With a menu open, only touches on the visible strip of content can drag it.
            canDrag = isOnContent(downX);
        } else if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            canDrag = true;
        } else if (touchModeAbove == TOUCHMODE_MARGIN) {
            // Margin mode needs the down point inside the edge band on a side that has a menu,
            // e.g. x ≤ 96 px for the left menu.
            canDrag = (hasLeft() && downX <= margin) || (hasRight() && downX >= getWidth() - margin);
        } else {
            canDrag = false;
        }
        if (canDrag) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
        }
    }

    private void checkDragStart(MotionEvent ev) {
        if (!canDrag || dragging) {
            return;
        }
        float dx = ev.getX() - downX;
        // Starts only for mostly horizontal movement past the touch slop, toward a side with a
        // menu or back toward the content.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && ((dx > 0 && (hasLeft() || offset < 0)) || (dx < 0 && (hasRight() || offset > 0)))) {
            dragging = true;
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // 从当前位置接着拖, 不跳动
            downX = ev.getX();
            downOffset = offset;
            // Keeps ancestors from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endTouch() {
        canDrag = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 松手后: 快速滑动按方向停靠, 否则停到最近的位置
     */
    private void settle(float velocity) {
        int menuWidth = getMenuWidth();
        int target;
        if (Math.abs(velocity) > minFlingVelocity) {
            // Side the drag started from: 1 left menu, -1 right menu, 0 content.
            int from = downOffset > 0 ? 1 : downOffset < 0 ? -1 : 0;
            // A fling moves one step in its direction, clamped to -1..1: from an open left menu
            // (from 1) a leftward fling gives 0; from the content a rightward fling gives 1.
            target = Math.max(-1, Math.min(1, from + (velocity > 0 ? 1 : -1)));
        } else {
            // Otherwise the nearest rest point: offset 550 of 900 rounds to 1 and 400 rounds to 0;
            // zero width always gives 0.
            target = menuWidth == 0 ? 0 : Math.round(offset / menuWidth);
        }
        // Cleared before animateTo so that onLayout snaps to the new state.
        dragging = false;
        // animateTo would ignore a side without a menu and leave the content mid-way, so such a
        // target falls back to the content.
        if ((target > 0 && !hasLeft()) || (target < 0 && !hasRight())) {
            target = 0;
        }
        animateTo(target);
    }

    /** 点在露出的内容上 */
    private boolean isOnContent(float x) {
        // The content spans offset..width + offset, e.g. width 1080 and offset 900 accept x ≥ 900.
        return x >= offset && x <= getWidth() + offset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is revealed while the content is at rest.
        if (offset == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // At least 1 so the fraction below never divides by zero.
        int menuWidth = Math.max(1, getMenuWidth());
        if (fadeDegree > 0) {
            // 菜单越接近完全打开越亮
            float fraction = 1 - Math.min(1, Math.abs(offset) / menuWidth);
            int alpha = (int) (255 * fadeDegree * fraction);
            canvas.save();
            if (offset > 0) {
                // Clips to the revealed strip so the darkening covers only the menu, not the
                // content.
                canvas.clipRect(0, 0, offset, height);
            } else {
                canvas.clipRect(width + offset, 0, width, height);
            }
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (shadowWidth > 0) {
            // The left side, and RIGHT mode's only menu, use the primary drawable; the right side
            // in LEFT_RIGHT uses the secondary one.
            Drawable shadow = offset > 0 || mode == RIGHT ? shadowDrawable : secondaryShadowDrawable;
            if (shadow != null) {
                // The shadow sits just outside the content's moving edge: left of it when the left
                // menu shows, right of it otherwise.
                int edge = (int) (offset > 0 ? offset : width + offset);
                if (offset > 0) {
                    shadow.setBounds(edge - shadowWidth, 0, edge, height);
                } else {
                    shadow.setBounds(edge, 0, edge + shadowWidth, height);
                }
                shadow.draw(canvas);
            }
        }
    }
}
