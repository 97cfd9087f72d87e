/*
 * Draws the theme's list divider drawable between RecyclerView items and reserves the same space
 * after each item. The constructor reads android.R.attr.listDivider from the context's theme and
 * fixes the orientation. getItemOffsets and onDraw both branch on mOrientation, so the gap each
 * item gets matches the strip painted into it. In a vertical list the divider goes below each
 * child and spans the padded width; in a horizontal list it goes to the right of each child and
 * spans the padded height.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL_LIST = 0;
    private static final int VERTICAL_LIST = 1;
    private final int[] ATTRS = {
            android.R.attr.listDivider
    };
    private Drawable mDivider;
    private int mOrientation;

    public DefaultDecoration(Context context, boolean horizontal) {
        // ATTRS holds one attribute, so index 0 below is listDivider; recycle must come after the
        // drawable has been read.
        TypedArray array = context.obtainStyledAttributes(this.ATTRS);
        this.mDivider = array.getDrawable(0);
        array.recycle();
        // true puts dividers to the right of each item; false puts them below.
        if (horizontal) {
            setOrientation(HORIZONTAL_LIST);
            return;
        }
        setOrientation(VERTICAL_LIST);
    }

    /**
     * For each child currently laid out, the divider starts at the child's right edge plus its
     * right margin and is its intrinsic width wide. For example, a right edge of 200, a margin of
     * 8 and a width of 2 give bounds from x 208 to 210, running from the top padding to the bottom
     * padding.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // RecyclerView gives its children RecyclerView.LayoutParams, so this cast holds for
            // its own children.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + this.mDivider.getIntrinsicWidth();
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(canvas);
        }
    }

    /**
     * This mirrors drawHorizontal: each divider starts below the child's bottom edge plus its
     * bottom margin, is the intrinsic height tall, and spans the padded width.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + this.mDivider.getIntrinsicHeight();
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(canvas);
        }
    }

    /**
     * The offset equals the thickness that drawVertical or drawHorizontal paints. itemPosition is
     * not read, so the last item also gets the gap.
     */
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (this.mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
            return;
        }
        outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), 0);
    }

    /**
     * This draws beneath the item views, into the space reserved by getItemOffsets.
     */
    public void onDraw(Canvas canvas, RecyclerView parent) {
        if (this.mOrientation == VERTICAL_LIST) {
            drawVertical(canvas, parent);
            return;
        }
        drawHorizontal(canvas, parent);
    }

    /**
     * Any value other than the two constants throws before mOrientation is assigned, so the
     * previous orientation is kept.
     */
    public void setOrientation(int orientation) {
        if ((orientation != HORIZONTAL_LIST) && (orientation != VERTICAL_LIST)) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.mOrientation = orientation;
    }
}
