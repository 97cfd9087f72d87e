/*
 * Stand-in for the app-defined content of a WeChat message (ShareSDK's WeChat utils, which no
 * registry serves): the app's own info string.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
