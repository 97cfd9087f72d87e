/*
 * Holds notification fields; both cancel flags default to true, and num and time default to zero,
 * which hides them.
 */
package com.rallerel.frame.entity;

/**
 * 通知栏信息
 */
public class NotificationEntity {

    public String title;
    public String text;
    public String ticker;
    public int icon;
    /** 大于0时显示 */
    public int num;
    public int priority;
    /** 大于0时显示 */
    public long time;
    /** 点击后是否消失 */
    public boolean isClickCancel = true;
    /** 是否可以滑动删除 */
    public boolean canSlideCancel = true;
}
