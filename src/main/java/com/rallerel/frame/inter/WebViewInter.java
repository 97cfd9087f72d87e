/*
 * The host side of a WebView manager. It supplies the layout, container, URL and settings for
 * cache, copying, logging, empty view and video poster. It receives title, file download,
 * back-press and full-screen events.
 */
package com.rallerel.frame.inter;

import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * WebViewManager 回调接口
 */
public interface WebViewInter {

    int getLayoutId();

    /** 放WebView的布局 */
    RelativeLayout getFillParent();

    /** 网址 */
    String getURL();

    /** 加载网址前设置WebView */
    void handleBeforeLoadUrl(WebView webView);

    /** 是否显示默认的视频封面 */
    boolean isShowDefaultVideoPoster();

    /** 视频封面图片资源 */
    int getVideoPosterBitmapRes();

    /** 是否使用缓存 */
    boolean isCanUseCache();

    boolean isShowLog();

    /** 是否允许长按复制 */
    boolean isCanCopy();

    /** 没有网络时是否显示空页面 */
    boolean isShowEmptyView();

    /** 标题是否可以显示 */
    boolean isTitleLegal(String title);

    void receivedTitle(String title);

    /** 下载文件 */
    void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    /** 网页不能再后退时 */
    void backPress();

    /** 视频全屏切换 */
    void toggledFullSreen(boolean fullscreen);
}
