/*
 * A WebView subclass with only the Context constructor and no behaviour of its own.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.webkit.WebView;

/**
 * 配合 VideoEnabledWebChromeClient 全屏播放HTML5视频的WebView
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }
}
