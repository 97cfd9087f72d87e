/*
 * Detects the soft keyboard showing or hiding. On every global layout pass it compares the
 * window's visible frame height with the display height. lastStatus holds the last verdict, so the
 * listener hears only when the verdict changes, passing one of the two state constants.
 */
package com.rallerel.frame.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 该Layout通过窗口可见区域的变化检测软键盘的弹出与收起
 */
public class ResizeLinearLayout extends LinearLayout {

    /**
     * This is true while the keyboard was last judged visible. It starts false, so a first layout
     * with the keyboard already open reports SHOW.
     */
    private boolean lastStatus = false;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public ResizeLinearLayout(Context context) {
        super(context);
        init();
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The display height is read once and cached as soon as it is positive.
            private int screenheight = 0;

            public int getHeight() {
                if (this.screenheight > 0)
                    return this.screenheight;
                this.screenheight = ((WindowManager) ResizeLinearLayout.this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                return this.screenheight;
            }

            public void onGlobalLayout() {
                // The context must be an Activity, because its window's decor view supplies the
                // visible frame.
                Rect visibleRect = new Rect();
                ((Activity) ResizeLinearLayout.this.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                int h = getHeight();
                // The keyboard counts as shown when more than a third of the height is hidden.
                // With a 1920 display, visible 1000 differs by 920, which is over 640, so it is
                // shown; visible 1800 differs by 120, so it is hidden.
                boolean status = Math.abs(h - (visibleRect.bottom - visibleRect.top)) > h / 3;
                if (ResizeLinearLayout.this.lastStatus != status) {
                    ResizeLinearLayout.this.lastStatus = status;
                    // With no listener set, lastStatus still updates, so that transition is not
                    // reported later.
                    if ((!status) && (ResizeLinearLayout.this.onKeyboardStateChangedListener != null))
                        ResizeLinearLayout.this.onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                    if ((status) && (ResizeLinearLayout.this.onKeyboardStateChangedListener != null))
                        ResizeLinearLayout.this.onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                }
            }
        });
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener keyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = keyboardStateChangedListener;
    }

    public static interface IOnKeyboardStateChangedListener {
        public void onKeyboardStateChanged(int state);
    }

    /**
     * These values only tell the two states apart and reach the listener widened to int.
     */
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;
}
