/*
 * Stand-in for the WeChat message that ShareSDK's WechatHandlerActivity passes on (no registry
 * serves ShareSDK): only the media it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** What the message carries, e.g. a WXAppExtendObject; null when nothing. */
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
