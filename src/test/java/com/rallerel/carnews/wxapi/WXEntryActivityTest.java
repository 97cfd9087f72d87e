/*
 * Checks how the WeChat entry screen reacts to the request extra it is launched with: a "get"
 * request is expected to start the splash screen and finish without showing a toast, while a
 * "show" request is expected to toast the ext-info text and start nothing.
 */
package com.rallerel.carnews.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import ks.cos.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds the entry activity through its whole create-start-resume setup, so whatever it does
     * with the extras has already happened when this returns.
     */
    private static WXEntryActivity fromWeChat(String request) {
        Intent intent = new Intent();
        intent.putExtra(WechatHandlerActivity.EXTRA_REQUEST, request);
        intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的消息");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatOpensTheAppOrShowsItsMessage() {
        WXEntryActivity get = fromWeChat("get");
        Intent started = shadowOf(get).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(get.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        WXEntryActivity show = fromWeChat("show");
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }
}
