/*
 * Builds a WebView inside the parent layout supplied by WebViewInter, loads its URL, and rebuilds
 * the whole WebView whenever a clean load is needed. The constructor inflates an error overlay and
 * a progress-bar container, then calls load(), which calls reset(). reset() destroys any previous
 * WebView, configures a new one, stacks WebView, overlay and progress container in the parent, and
 * starts a fresh WebViewProgressBarUtils. The WebViewClient and MyWebChromeClient share the
 * load-state fields errorUrl, receivedErrorUrl, isLoadError, lastFinishedUrl and isHaveLoadUrlSuc
 * to decide when to show the overlay, advance the bar, or reload. The host page forwards back,
 * key, destroy and pause/resume events to the public methods.
 */
package com.rallerel.frame.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.inter.WebViewInter;
import com.rallerel.frame.widgets.VideoEnabledWebChromeClient;
import com.rallerel.frame.widgets.VideoEnabledWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 使用方法：new WebViewManager(...) 时即加载 WebViewInter 提供的 URL，
 * 其他如onBackPressed  onDestroy onKeyDown 等方法在需要自定义的页面调用，其他页面默认可以不写
 */
public class WebViewManager {
    private static final String TAG = "WEBVIEW";
    /**
     * Static, so the one-second tap debounce on the error overlay is shared by every
     * WebViewManager instance in the process.
     */
    private static long lastEmptyClickTime;
    protected VideoEnabledWebView webView;
    private Activity activity;
    private MyWebChromeClient myWebChromeClient;
    private WebViewInter webViewInter;
    private RelativeLayout parent;
    private View rootView;
    private String errorUrl;
    private View emptView;
    private TextView emptViewTitle;
    private TextView emptViewTip;
    private AudioManager mAudioManager;
    private WebSettings ws = null;
    /**
     * Becomes true only when a page finishes with no error recorded since the last reset(). An
     * overlay tap then does a plain reload() rather than rebuilding the WebView.
     */
    private boolean isHaveLoadUrlSuc = false;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "http" prefix also matches https. Because true is always returned, links with
            // any other scheme are neither loaded here nor handed on by the WebView.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            log("onPageStarted=" + url);
            // The error flag is cleared only when a different URL starts loading. A restart of the
            // URL that last finished cleanly leaves it as it is.
            if (view.getUrl() != null && !view.getUrl().equals(lastFinishedUrl)) {
                isLoadError = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            log("onPageFinished=" + url);
            if (view.getUrl() != null) {
                // An error recorded by receivedError() since the last reset() keeps this flag
                // false, so the overlay tap rebuilds the WebView instead of reloading it.
                if (TextUtils.isEmpty(errorUrl)) isHaveLoadUrlSuc = true;

                // The overlay hides only when no failed URL is pending. receivedErrorUrl is
                // cleared only by an overlay tap, so a page that errored keeps its overlay after
                // it finishes.
                if (TextUtils.isEmpty(receivedErrorUrl)) {
                    if (emptView.getVisibility() == View.VISIBLE) {
                        emptView.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            log("onReceivedError>>> 6.0以下");
            // On M and later, the newer overload's super call forwards main-frame errors to this
            // overload. Limiting this one to older releases stops each error from being handled
            // twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (view.getUrl() != null) {
                    receivedError(view.getUrl());
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            log("onReceivedError>>> 6.0以上");
            // Only a failure of the main document shows the overlay. Failed images, scripts and
            // frames are ignored.
            if (request.isForMainFrame() && view.getUrl() != null) {
                receivedError(view.getUrl());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so the page does not load.
            handler.cancel();
        }

    };

    private LinearLayout vStatusbar;
    private View vNavigation;
    private ProgressBar progressBar;
    private String emptyTitleText;
    private String emptySubTitleText;
    private boolean isSetEmptyText = false;
    private boolean isLoadError;
    private String lastFinishedUrl;
    private String url;

    private WebViewProgressBarUtils progressBarUtils;
    private boolean showProgressBar = true;
    private String receivedErrorUrl;
    private Bitmap defaultPlayBitmap;

    /**
     * The overlay and the progress bar must exist before load() runs, because reset() adds both to
     * the parent.
     */
    public WebViewManager(Activity activity, View rootView, WebViewInter webViewInter) {
        this.activity = activity;
        this.rootView = rootView;
        this.webViewInter = webViewInter;
        emptView = View.inflate(BaseApplication.getContext(), R.layout.view_web_empty, null);
        emptViewTitle = (TextView) emptView.findViewById(R.id.tvTitle);
        emptViewTip = (TextView) emptView.findViewById(R.id.tvTip);
        vNavigation = rootView.findViewById(R.id.vNavigation);
        vStatusbar = (LinearLayout) rootView.findViewById(R.id.vStatusbar);

        // On KitKat and later the status-bar placeholder takes the system status-bar height, and
        // keeps its layout height if that height reads 0. On older systems the placeholder is
        // hidden.
        if (vStatusbar != null) {
            if (canShowCustomStatusBar()) {
                int statusBarHeight = AppUtils.getStatusBarHeight(activity);
                if (statusBarHeight != 0) {
                    vStatusbar.getLayoutParams().height = statusBarHeight;
                }
            } else {
                vStatusbar.setVisibility(View.GONE);
            }
        }
        emptView.setOnClickListener(new View.OnClickListener() {
            // The tap clears the pending error first, so the next onPageFinished can hide the
            // overlay.
            public void onClick(View v) {
                receivedErrorUrl = null;
                long cTime = System.currentTimeMillis();
                // Example: taps at 5000 ms and 5600 ms are 600 ms apart, below 1000, so the second
                // tap does nothing.
                if ((cTime - lastEmptyClickTime) >= 1000) {
                    if (isHaveLoadUrlSuc) {
                        webView.reload();
                    } else {
                        // The URL is read before reset() destroys this WebView, and the new
                        // WebView loads it.
                        String url = webView.getUrl();
                        reset();
                        webViewInter.handleBeforeLoadUrl(webView);
                        webView.loadUrl(url);
                    }
                    lastEmptyClickTime = System.currentTimeMillis();
                }
            }
        });
        emptView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This assigns to the constructor parameter, not the field. The rootView field still holds
        // the caller's view, which reset() searches for videoLayout.
        rootView = View.inflate(BaseApplication.getContext(), R.layout.view_web_progressbar, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setMax(100);

        // getFillParent() supplies the RelativeLayout that reset() fills with the WebView, the
        // overlay and the progress container.
        load(webViewInter.getFillParent(), webViewInter.getURL());

        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (webViewInter.isShowDefaultVideoPoster()) {
            // Loaded only when a poster is wanted. getDefaultVideoPoster returns it, and onDestroy
            // recycles it.
            defaultPlayBitmap = BitmapUtils.getBitmap(activity, webViewInter.getVideoPosterBitmapRes());
        }
    }

    private boolean canShowCustomStatusBar() {
        return AppUtils.getSystemVersion() >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * With caching allowed, an online device uses normal cache rules and an offline one prefers
     * cached copies. Otherwise the cache is bypassed.
     */
    private void setCacheMode() {
        if (webViewInter.isCanUseCache()) {
            if (NetUtils.isConnected(activity)) {
                ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } else {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }

    private void load(RelativeLayout parent, String url) {
        this.url = url;
        log("URL--->" + url);
        // parent must be stored before reset(), which removes views from it and adds views to it.
        this.parent = parent;
        reset();
        webViewInter.handleBeforeLoadUrl(webView);
        webView.loadUrl(url);
    }

    private void log(String s) {
        if (webViewInter.isShowLog()) LogUtils.e(TAG, s);
    }

    /**
     * Only http(s) pages count as failures. Clearing lastFinishedUrl lets onProgressChanged drive
     * the bar again when the same URL is retried.
     */
    private void receivedError(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            log("receivedError=" + url);
            errorUrl = url;
            isLoadError = true;
            lastFinishedUrl = null;
            receivedErrorUrl = url;
            showEmptyView();
        }
    }

    /**
     * Called on every load and rebuild. It resets errorUrl and the success flag, but
     * receivedErrorUrl stays until an overlay tap clears it.
     */
    private void reset() {
        this.errorUrl = null;
        isHaveLoadUrlSuc = false;
        // The WebView that this one replaces is taken out of the page and freed.
        if (webView != null) {
            parent.removeView(webView);
            webView.destroy();
        }
        webView = new VideoEnabledWebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                webViewInter.downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

        // 设置WebView属性，能够执行Javascript脚本
        ws = webView.getSettings();

        ws.setJavaScriptEnabled(true); // 支持js
        ws.setAllowFileAccess(true); // 允许访问文件
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
        ws.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);// 支持js新建窗口
        ws.setPluginState(WebSettings.PluginState.ON);

        // Looked up in the caller's root view each time, so fullscreen video is placed in that
        // layout.
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        View loadingView = View.inflate(BaseApplication.getContext(), R.layout.view_loading_video, null);

        webView.setWebViewClient(webViewClient);
        myWebChromeClient = new MyWebChromeClient(videoLayout, loadingView, webView);
        webView.setWebChromeClient(myWebChromeClient);
        myWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                toggleFullscreen(fullscreen);
            }

        });

        // setCacheSetting reads ws, so it must run after ws holds the new WebView's settings.
        setCacheSetting();

        // Consuming the long click prevents the text-selection and copy menu from opening.
        if (!webViewInter.isCanCopy()) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // The overlay and the progress container still have this parent from the previous reset().
        // addView throws if a child already has a parent, so everything is removed first. The add
        // order puts the WebView at the bottom, the overlay above it, and the bar on top.
        parent.removeAllViews();
        parent.addView(webView);
        parent.addView(emptView);
        parent.addView((View) progressBar.getParent());
        // Every reset() creates a new progress helper with its own timer; the old one's timer
        // stops, or both would keep setting the same bar.
        if (progressBarUtils != null) progressBarUtils.release();
        progressBarUtils = WebViewProgressBarUtils.newInstant(progressBar);
    }

    private void setCacheSetting() {
        setCacheMode();
        // HTML5（包含LocalStorage）
        ws.setDomStorageEnabled(true);

        //数据库缓存
        ws.setDatabaseEnabled(true);

        // 开启Application Cache功能
        ws.setAppCacheEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Leaving fullscreen video takes priority. Otherwise the WebView goes back only when it has
     * history and is not on the initial URL. In every other case, WebViewInter.backPress()
     * decides.
     */
    public void onBackPressed() {
        if (!myWebChromeClient.onBackPressed() && webView.canGoBack() && !url.equals(webView.getUrl())) {
            webView.goBack();
        } else {
            webViewInter.backPress();
        }
    }

    /**
     * The WebView is detached from its parent before being destroyed. The progress timer is then
     * stopped and the poster bitmap recycled, so this should run once, when the host is torn down.
     */
    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        this.webView.destroy();
        if (progressBarUtils != null) progressBarUtils.release();
        if (defaultPlayBitmap != null) {
            defaultPlayBitmap.recycle();
            defaultPlayBitmap = null;
        }
    }

    /**
     * 改变音量的大小，返回键时执行 onBackPressed
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the music stream by one step and shows the system volume UI, for
        // example from 5 to 4. The method returns true for every key code, so the host consumes
        // all key presses.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Loads the initial URL again in a newly built WebView and discards its history.
     */
    public void openNew() {
        parent.removeAllViews();
        load(parent, url);
    }

    public void pauseVideo() {
        // pauseTimers() pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not just this one. Reflection failures are only printed.
        webView.pauseTimers();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void resumeVideo() {
        // Mirrors pauseVideo(). resumeTimers() restarts timers for all WebViews, and onResume is
        // called by reflection.
        webView.resumeTimers();
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect the next time showEmptyView runs, and replaces both connectivity-based default
     * texts from then on.
     */
    public void setEmptyText(String emptyTitle, String emptyTip) {
        this.isSetEmptyText = true;
        this.emptyTitleText = emptyTitle;
        this.emptySubTitleText = emptyTip;
    }

    /**
     * Read in onProgressChanged. While false, the next progress event releases the helper, and the
     * bar stays inactive until reset() creates a new one.
     */
    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    class MyWebChromeClient extends VideoEnabledWebChromeClient {

        public MyWebChromeClient(ViewGroup activityNonVideoView, View activityVideoView, VideoEnabledWebView webView) {
            super(activityNonVideoView, activityVideoView, webView);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to the superclass poster when no poster is enabled or no bitmap was
            // loaded.
            if (webViewInter.isShowDefaultVideoPoster()) {
                if (defaultPlayBitmap != null) return defaultPlayBitmap;
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Passing retain=false means the answer is not remembered, so later requests from the
            // same origin prompt again. Cancelling the dialog counts as a refusal.
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            new AlertDialog.Builder(activity)
                    .setMessage(requestOrigin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page's alert text is shown as a toast. Cancelling the result and returning true
            // suppresses the WebView's own dialog and lets the script continue at once.
            ToastUtils.show(message);
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            log(newProgress + "%   " + view.getUrl());
            // Progress for a URL that already finished cleanly is ignored. Example: page A reaches
            // 100 with no error, so lastFinishedUrl becomes A and later events for A do not
            // restart the bar.
            if (view.getUrl() != null && !view.getUrl().equals(lastFinishedUrl)) {
                if (newProgress == 100) {
                    if (!isLoadError) lastFinishedUrl = view.getUrl();
                }
                if (progressBarUtils != null) {
                    if (showProgressBar) {
                        progressBarUtils.update(newProgress, view.getUrl());
                    } else {
                        progressBarUtils.release();
                        progressBarUtils = null;
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only titles that WebViewInter accepts reach the host.
            if (webViewInter.isTitleLegal(title)) {
                webViewInter.receivedTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

    public void showEmptyView() {
        // Returns early when WebViewInter disables the overlay; it then stays hidden, and
        // receivedError records the failure as usual.
        if (!webViewInter.isShowEmptyView()) return;
        // Without custom text, the message depends on whether a network connection exists when the
        // overlay is shown.
        if (!isSetEmptyText) {
            if (NetUtils.isConnected(activity)) {
                emptViewTitle.setText("无法打开网页");
                emptViewTip.setText("点击空白位置刷新、检查网络是否正常");
            } else {
                emptViewTitle.setText("Wi-Fi和移动数据已断开");
                emptViewTip.setText("请连接网络后，点击空白位置刷新");
            }
        } else {
            emptViewTitle.setText(emptyTitleText);
            emptViewTip.setText(emptySubTitleText);
        }
        emptView.setVisibility(View.VISIBLE);
    }

    public void toggleFullscreen(boolean fullscreen) {
        // Fullscreen hides the navigation view and the status-bar placeholder. The placeholder
        // reappears only on versions where the constructor kept it.
        if (vNavigation != null) vNavigation.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        if (vStatusbar != null && canShowCustomStatusBar())
            vStatusbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);

        webViewInter.toggledFullSreen(fullscreen);
        // Entering fullscreen forces landscape, sets the fullscreen and keep-screen-on window
        // flags, and hides the system navigation keys. Leaving reverses each step and forces
        // portrait.
        if (fullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            AppUtils.setVertualKeyboardStatus(activity, false);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            AppUtils.setVertualKeyboardStatus(activity, true);
        }

    }

}
