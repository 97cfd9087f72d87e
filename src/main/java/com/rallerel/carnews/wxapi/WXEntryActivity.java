/*
 * Handles requests that WeChat sends to this app through the ShareSDK handler activity: a
 * get-message request starts this app's own launch intent, and a show-message request shows its
 * extension info in a toast.
 */
package com.rallerel.carnews.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {


	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 此处仅打开本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		this.startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 * <p>
	 * 以Toast显示消息中附带的应用自定义信息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only WXAppExtendObject payloads carry extInfo, so any other media object, or a missing
		// one, is ignored without feedback.
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
