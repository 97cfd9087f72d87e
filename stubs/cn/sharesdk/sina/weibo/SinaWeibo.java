/*
 * Stand-in for ShareSDK's Sina Weibo platform (no registry serves ShareSDK): only its name,
 * which MobUtils.share takes to say where the share goes.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
