/*
 * A web page activity that delegates its behaviour to a WebViewManager and passes itself to the
 * manager as the WebViewInter callback. onCreate sets the layout before building the manager from
 * the activity's root view. Key presses, back, video pause and resume, and destruction are all
 * forwarded to the manager.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallerel.frame.R;
import com.rallerel.frame.inter.WebViewInter;
import com.rallerel.frame.plugin.swipeback.app.BaseSwipeBackActivity;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.WebViewManager;

import java.util.regex.Pattern;

public abstract class BaseWebActivity extends BaseSwipeBackActivity implements WebViewInter{

	protected WebViewManager webViewManager;

	/** 加载布局 */
	public abstract int getLayoutId();

	/** 获取背景 */
	public abstract RelativeLayout getFillParent();

	/** 设置网址 */
	public abstract String getURL();

	/** 是否可以播放视频,为true时，会自动隐藏导航 */
	public boolean isPlayVideo() {
		return false;
	}

	/** 没有网络显示空页面 */
	public boolean isShowEmptyView() {
		return true;
	}

	/** 是否可以长按 */
	public boolean isCanCopy() {
		return false;
	}

	/** 是否是播放状态，是，则设置键盘的背景 */
	@Override
	protected int getVertualKeyboardBgColor() {
		// While video playback is enabled, the virtual keyboard background colour is 0 instead of
		// the parent's value.
		return isPlayVideo() ? 0 : super.getVertualKeyboardBgColor();
	}

	/**
	 * 过滤网站标题
	 *
	 * @param title 网站标题
	 * @return true-显示标题,false-不显示标题
	 */
	public boolean isTitleLegal(String title) {
		// A title is rejected if it looks like an address or an error page, or if it is made only
		// of ASCII letters, dots and whitespace. For example, "Home Page" returns false, while
		// "Page 2" passes because the digit breaks the pattern.
		if (title.startsWith("http") || title.startsWith("www") || title.contains("无法打开") || title.endsWith(".com") || Pattern.matches("([a-zA-Z]|\\.|\\s)+", title)) {
			return false;
		}
		return true;
	}

	/** 是否使用缓存 */
	public boolean isCanUseCache() {
		return false;
	}

	/**
	 * 是否显示加载日志
	 */
	public boolean isShowLog() {
		return false;
	}

	/** 是否显示默认的图片 */
	public boolean isShowDefaultVideoPoster() {
		return true;
	}

	/** 获取默认图片 */
	public int getVideoPosterBitmapRes() {
		return R.drawable.img_play_default;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		webViewManager = new WebViewManager(this,AppUtils.getActivityRootView(this),this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The return value comes entirely from the manager; super.onKeyDown is not called here.
		return webViewManager.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webViewManager.pauseVideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webViewManager.resumeVideo();
	}

	@Override
	public void backPress() {
		finish();
	}

	@Override
	public void handleBeforeLoadUrl(WebView myWebView) {
	}

	@Override
	public void toggledFullSreen(boolean fullscreen) {
	}

	@Override
	public void receivedTitle(String title) {
	}

	@Override
	public void onBackPressed() {
		webViewManager.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish so that the closing animation replaces
		// the default one.
		overridePendingTransition(R.anim.slide_finsh_in, R.anim.slide_finsh_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewManager.onDestroy();
	}

	@Override
	public void downloadFile(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) {
	}
}
