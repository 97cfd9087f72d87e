/*
 * Moves the WebView's fullscreen video view into videoLayout when playback goes fullscreen and
 * takes it out again on exit, telling the optional callback each time. The isVideoFullscreen flag
 * links onShowCustomView, onHideCustomView and onBackPressed, so exit runs once per fullscreen
 * session. onBackPressed lets the activity's back handling leave fullscreen; when it returns true
 * the press is used up.
 */
package com.rallerel.frame.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 支持HTML5视频全屏的WebChromeClient：全屏时把视频View放入 videoLayout 并显示，退出时移除并隐藏，
 * 两次都通过 ToggledFullscreenCallback 通知
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private ViewGroup videoLayout;
    private View loadingView;
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * @param videoLayout 全屏时放视频的容器，平时隐藏
     * @param loadingView 视频加载时显示的View，可为null
     * @param webView     播放视频的WebView
     */
    public VideoEnabledWebChromeClient(ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        // The view fills the container and is visible before the callback is told about
        // fullscreen.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returning early makes a second hide, such as the back key after WebView already exited,
        // remove nothing and notify no one.
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeView(videoView);
        videoView = null;
        if (videoViewCallback != null) {
            // Tells WebView the host has dismissed the view; the reference is cleared so this runs
            // once per session.
            videoViewCallback.onCustomViewHidden();
            videoViewCallback = null;
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        // Without a loadingView the WebChromeClient default is used.
        return super.getVideoLoadingProgressView();
    }

    /**
     * 全屏播放时退出全屏并返回true，否则返回false
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
