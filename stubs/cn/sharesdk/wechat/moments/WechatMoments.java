/*
 * Stand-in for ShareSDK's WeChat-Moments platform (no registry serves ShareSDK): only its name,
 * which MobUtils.share takes to say where the share goes.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
