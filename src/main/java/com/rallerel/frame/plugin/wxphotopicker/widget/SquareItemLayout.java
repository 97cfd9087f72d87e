/*
 * A RelativeLayout that makes itself square: onMeasure takes the width the parent offers and
 * measures the children with that width as both exact width and exact height.
 */
package com.rallerel.frame.plugin.wxphotopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 保证网格里面图片item尺寸相等
 */
public class SquareItemLayout extends RelativeLayout {

  public SquareItemLayout(Context context) {
    super(context);
  }

  public SquareItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Passing 0 as the default makes getDefaultSize return the spec size for AT_MOST and EXACTLY
    // but 0 for UNSPECIFIED, so an unbounded width gives a 0x0 item.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    int childWidthSize = getMeasuredWidth();
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
    // The width spec is passed as the height spec, so the parent's height is ignored; for example,
    // a 120px column gives a 120x120 item.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
