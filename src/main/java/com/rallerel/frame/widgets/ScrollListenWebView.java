/*
 * A WebView that passes each scroll change on to one optional callback, so the screen hosting it
 * can follow the page's scroll offsets. The platform calls onScrollChanged, which first lets the
 * WebView do its own handling and then hands the new and old horizontal and vertical offsets to
 * the callback unchanged.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/***
 * 添加 WebView 的滚动回调
 */
public class ScrollListenWebView extends WebView {

    /**
     * Only one listener is held at a time: setting another replaces it, and setting null stops the
     * forwarding.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ScrollListenWebView(final Context context) {
        super(context);
    }

    public ScrollListenWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check is needed on every scroll because no callback may have been set yet.
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /***
     * Impliment in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

}
