/*
 * Stand-in for ShareSDK's WeChat callback activity (no registry serves ShareSDK, and no WeChat
 * client is here): started with a message in its intent, it passes the message to
 * onShowMessageFromWXReq (EXTRA_REQUEST "show") or onGetMessageFromWXReq (otherwise) and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    /** "show": WeChat shows a message of the app; else WeChat asks the app for one. */
    public static final String EXTRA_REQUEST = "wx_request";
    /** The app's info carried by the message (a WXAppExtendObject); absent for none. */
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = obj;
        }
        if ("show".equals(intent.getStringExtra(EXTRA_REQUEST))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
