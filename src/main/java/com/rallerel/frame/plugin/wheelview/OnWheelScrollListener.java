/*
 * Callbacks from WheelView when a drag passes the touch slop and when the wheel has settled on an
 * item.
 */
package com.rallerel.frame.plugin.wheelview;

/**
 * 滚轮手动滚动开始与停止的监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
