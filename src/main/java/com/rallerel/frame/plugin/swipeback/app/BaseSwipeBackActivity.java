/*
 * Base for screens that close by a swipe: after creation completes, each subclass's already-set
 * content is wrapped in a SwipeBackLayout attached to the activity.
 */
package com.rallerel.frame.plugin.swipeback.app;

import android.os.Bundle;

import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.plugin.swipeback.SwipeBackLayout;

/**
 * 从屏幕左边缘向右滑动即可关闭的界面
 */
public abstract class BaseSwipeBackActivity extends BaseNavigationActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 内容已在 onCreate 中设置, 此时再包进滑动布局
        new SwipeBackLayout(this).attachToActivity();
    }
}
