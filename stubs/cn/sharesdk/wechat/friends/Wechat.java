/*
 * Stand-in for ShareSDK's WeChat-friends platform (no registry serves ShareSDK): only its name,
 * which MobUtils.share takes to say where the share goes.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
