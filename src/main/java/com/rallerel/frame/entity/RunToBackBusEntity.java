package com.rallerel.frame.entity;

/**
 * 应用退到后台的消息
 */
public class RunToBackBusEntity {
}
