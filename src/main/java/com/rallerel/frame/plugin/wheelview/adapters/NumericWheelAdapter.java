/*
 * Supplies a WheelView with the integers from minValue to maxValue, where index 0 is minValue, and
 * builds or restyles one item view per call. Each view's style depends on whether its index equals
 * the wheel's current item, so one layout serves both the current and the other looks. Range
 * changes push the adapter back into the wheel through setViewAdapter, which re-clamps the current
 * item and re-measures.
 */
package com.rallerel.frame.plugin.wheelview.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.plugin.wheelview.WheelView;

/**
 * 从 minValue 到 maxValue 的数字滚轮数据, 每项用 itemLayout 中 itemTextViewId 的 TextView 显示,
 * 当前项和其他项可以用不同的字号与颜色
 */
public class NumericWheelAdapter {

    private final Context context;
    private final int itemLayout;
    private final int itemTextViewId;
    private int minValue;
    private int maxValue;
    private final String format;
    private final boolean boldCurrent;
    /**
     * Read for the current index and called back when the range changes.
     */
    private final WheelView wheelView;

    /** 字号(px), 0 为使用布局中的字号 */
    private int textSizeCurrent, textSizeOther;
    private int textColorCurrent, textColorOther;
    /**
     * Needed because any int is a valid colour, so 0 cannot mean unset.
     */
    private boolean hasTextColor;

    /**
     * @param format      数字格式, 如 "%02d"; null 则直接显示数字
     * @param boldCurrent 当前项是否加粗
     * @param wheelView   显示本数据的滚轮, 用于区分当前项和通知刷新
     */
    public NumericWheelAdapter(Context context, int itemLayout, int itemTextViewId, int minValue, int maxValue,
                               String format, boolean boldCurrent, WheelView wheelView) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextViewId = itemTextViewId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.boldCurrent = boldCurrent;
        this.wheelView = wheelView;
    }

    /**
     * @param currentResid 当前项的字号 dimen 资源, 0 不设置
     * @param otherResid   其他项的字号 dimen 资源, 0 不设置
     */
    public void setTextSize(int currentResid, int otherResid) {
        // Converts the dimen resource to whole pixels once, so getItem can apply the sizes in px.
        textSizeCurrent = currentResid == 0 ? 0 : context.getResources().getDimensionPixelSize(currentResid);
        textSizeOther = otherResid == 0 ? 0 : context.getResources().getDimensionPixelSize(otherResid);
    }

    public void setTextColor(int currentColor, int otherColor) {
        textColorCurrent = currentColor;
        textColorOther = otherColor;
        hasTextColor = true;
    }

    /** 滚轮当前项对应的数字 */
    public int getCurrentNum() {
        // For example, a range starting at 1990 with current item 5 gives 1995.
        return minValue + wheelView.getCurrentItem();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        notifyDataChangedEvent();
    }

    /** 数据变化后让滚轮重新读取 */
    public void notifyDataChangedEvent() {
        wheelView.setViewAdapter(this);
    }

    public int getItemsCount() {
        // A range of 1..12 gives 12 items; a maximum below the minimum gives 0 instead of a
        // negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItemText(int index) {
        int value = minValue + index;
        // String.format uses the default locale, so the digits and the way format renders them
        // follow it.
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    /**
     * 第 index 项的 View, convertView 不为空时复用
     */
    public View getItem(int index, View convertView) {
        // Inflated with no parent, so the view has no LayoutParams; WheelView adds them before
        // setting text.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayout, null);
        // An id of 0 means the inflated root itself is the TextView.
        TextView textView = (TextView) (itemTextViewId == 0 ? view : view.findViewById(itemTextViewId));
        boolean current = index == wheelView.getCurrentItem();
        textView.setText(getItemText(index));
        int size = current ? textSizeCurrent : textSizeOther;
        // Size 0 leaves the size already on the view, which for a reused view may be an earlier
        // style.
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (hasTextColor) {
            textView.setTextColor(current ? textColorCurrent : textColorOther);
        }
        if (boldCurrent) {
            // Set to false for other items as well, because reused views may have been bold as the
            // current item.
            textView.getPaint().setFakeBoldText(current);
        }
        return view;
    }
}
