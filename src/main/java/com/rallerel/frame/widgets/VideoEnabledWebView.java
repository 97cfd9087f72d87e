package com.rallerel.frame.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 配合 VideoEnabledWebChromeClient 全屏播放HTML5视频的WebView：视频播放结束时通过js通知退出全屏
 */
public class VideoEnabledWebView extends WebView {

    /**
     * 页面中调用 _VideoEnabledWebView.notifyVideoEnd() 的js对象名
     */
    static final String JS_NAME = "_VideoEnabledWebView";

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public VideoEnabledWebView(Context context) {
        super(context);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notifyVideoEnd() {
                // Called on a JavaBridge thread, so the view work is posted to the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoEnabledWebChromeClient != null) {
                            videoEnabledWebChromeClient.onHideCustomView();
                        }
                    }
                });
            }
        }, JS_NAME);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof VideoEnabledWebChromeClient) {
            videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}
