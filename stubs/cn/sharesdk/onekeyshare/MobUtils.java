/*
 * Stand-in for the one-call share helper of ShareSDK's onekeyshare kit (no registry serves
 * ShareSDK): it hands the share on to Android's own share sheet (an ACTION_SEND chooser) titled
 * with the platform it was meant for, as no WeChat or Weibo client is here.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MobUtils {

    /**
     * @param imagePath a local image file, shared instead of imageUrl when given
     * @param platform  the NAME of the platform, e.g. Wechat.NAME
     */
    public static void share(Activity activity, String title, String text, String imageUrl, String url,
                             String imagePath, String platform) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + "\n" + url);
        if (!TextUtils.isEmpty(imagePath)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else if (!TextUtils.isEmpty(imageUrl)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
        activity.startActivity(Intent.createChooser(send, platform));
    }
}
