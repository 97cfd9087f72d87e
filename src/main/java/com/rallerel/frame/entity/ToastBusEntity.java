package com.rallerel.frame.entity;

/**
 * 显示Toast的消息
 */
public class ToastBusEntity {

    public String msg;

    /** Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG */
    public int duration;
}
