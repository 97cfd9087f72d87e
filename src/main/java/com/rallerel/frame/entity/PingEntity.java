package com.rallerel.frame.entity;

/**
 * ping结果
 */
public class PingEntity {

    /** 丢包率（%） */
    public int loss;

    /** 平均延时（ms） */
    public int delay;

    /** 错误信息 */
    public String error;
}
