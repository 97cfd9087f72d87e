package com.rallerel.frame.entity;

/**
 * 结束所有页面的消息
 */
public class FinishBusEntity {
}
