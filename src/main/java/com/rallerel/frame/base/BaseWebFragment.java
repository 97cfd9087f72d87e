/*
 * The fragment version of the web page screen: it uses the same WebViewManager delegation and
 * settings hooks as the activity, but builds the manager in init() from the inherited activity and
 * rootView rather than in onCreate. The lifecycle methods dereference webViewManager, so init must
 * run before the fragment first resumes. onBackPressed and onKeyDown are plain methods, not
 * framework overrides, so the host must forward those events itself.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallerel.frame.R;
import com.rallerel.frame.inter.WebViewInter;
import com.rallerel.frame.utils.WebViewManager;

import java.util.regex.Pattern;

public abstract class BaseWebFragment extends BaseFragment implements WebViewInter {

	public WebViewManager webViewManager;

	/** 获取背景 */
	public abstract RelativeLayout getFillParent();

	/** 设置网址 */
	public abstract String getURL();

	@Override
	public int getLayoutId(){
		return 0;
	}

	/** 是否可以播放视频,为true时，会自动隐藏导航 */
	public boolean isPlayVideo() {
		return false;
	}

	/** 没有网络显示空页面 */
	public boolean isShowEmptyView() {
		return true;
	}

	/**
	 * 过滤网站标题
	 *
	 * @param title 网站标题
	 * @return true-显示标题,false-不显示标题
	 */
	public boolean isTitleLegal(String title) {
		 // Same filter as the activity: titles that look like addresses, contain "无法打开", or
		 // consist only of ASCII letters, dots and whitespace are hidden.
		 if (title.startsWith("http") || title.startsWith("www") || title.contains("无法打开") || title.endsWith(".com") || Pattern.matches("([a-zA-Z]|\\.|\\s)+", title)) {
			 return false;
		 }
		 return true;
	}

	/** 是否使用缓存 */
	public boolean isCanUseCache() {
		return false;
	}

	/** 是否可以长按 */
	public boolean isCanCopy() {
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

	/**
	 * 获取默认图片
	 */
	public int getVideoPosterBitmapRes(){
		return R.drawable.img_play_default;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onBackPressed() {
		webViewManager.onBackPressed();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return webViewManager.onKeyDown(keyCode, event);
	}

	@Override
	public void toggledFullSreen(boolean fullscreen) {
	}

	@Override
	public void receivedTitle(String title) {
	}

	@Override
	public void handleBeforeLoadUrl(WebView myWebView) {
	}

	@Override
	public void onResume() {
		super.onResume();
		webViewManager.resumeVideo();
	}

	@Override
	public void onPause() {
		super.onPause();
		webViewManager.pauseVideo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webViewManager.onDestroy();
	}

	@Override
	public void downloadFile(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) {
	}

	@Override
	public abstract void backPress();

	protected void init() {
		webViewManager = new WebViewManager(activity, rootView, this);
		// Unlike the activity, the fragment turns the progress bar on as part of init.
		webViewManager.setShowProgressBar(true);// 显示进度条
	}
}
