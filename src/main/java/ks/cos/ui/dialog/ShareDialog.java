/*
 * Bottom sheet that shares a title, image URL and link to one of three platforms the user picks,
 * then closes. Each of v1, v2 and v3 calls share with the Wechat, WechatMoments or SinaWeibo
 * platform name and dismisses; cancel only dismisses. share builds the post text from the title
 * and hands everything to MobUtils.share.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.onekeyshare.MobUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.BaseDialog;

public class ShareDialog extends BaseDialog {
    private String shareImageUrl;
    private String shareTitle;
    private String shareUrl;

    public ShareDialog(Activity activity, String shareTitle, String shareImageUrl, String shareUrl) {
        super(activity);
        this.shareTitle = shareTitle;
        this.shareImageUrl = shareImageUrl;
        this.shareUrl = shareUrl;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_share);
        // Full width, wrapped height and bottom gravity place the sheet along the bottom edge of
        // the screen.
        setWindowStyle(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareDialog.this.share(Wechat.NAME);
                ShareDialog.this.dismiss();
            }
        });
        findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareDialog.this.share(WechatMoments.NAME);
                ShareDialog.this.dismiss();
            }
        });
        findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareDialog.this.share(SinaWeibo.NAME);
                ShareDialog.this.dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });
    }

    private void share(String platform) {
        String text = this.shareTitle;
        // Only the Weibo post gets the link in its text: title T and URL U give the text "T U",
        // while other platforms get just T.
        if (platform.equals(SinaWeibo.NAME)) {
            text = text + " " + this.shareUrl;
        }
        // The title is also passed on its own, and the link passed for every platform is shareUrl
        // with "&p=2" appended as is.
        MobUtils.share(this.activity, this.shareTitle, text, this.shareImageUrl, this.shareUrl + "&p=2", null, platform);
    }
}
