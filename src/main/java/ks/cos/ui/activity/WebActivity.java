/*
 * Article and video page built on BaseWebActivity, with comment, buy and share actions around the
 * web view. onCreate loads the "url" extra and hides controls according to intent flags. "hide"
 * gives a live layout with comment, buy and share hidden. Otherwise, adType 2 hides comment and
 * buy, and newsType 2 also hides the navigation bar. handleBeforeLoadUrl exposes JsBridge to page
 * scripts as "client", so a page can close the activity, open LivePlayerActivity or show a share
 * dialog.
 */
package ks.cos.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseWebActivity;

import ks.cos.ui.dialog.BuyDialog;
import ks.cos.ui.dialog.CommentDialog;
import ks.cos.ui.dialog.ShareDialog;

public class WebActivity extends BaseWebActivity {

    @OnClick(R.id.ivComment)
    public void comment(View v) {
        // One CommentDialog is created on the first tap with the "id" extra (0 when absent) and
        // reused on later taps.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this, getIntent().getIntExtra("id", 0));
        }
        commentDialog.show();
    }
    public void buy(View v) {
       new BuyDialog(this).show();
    }
    @OnClick(R.id.ivShare)
    public void share(View v) {
        // Shares the intent's title and picurl together with the page URL from getURL.
        new ShareDialog(this,getIntent().getStringExtra("title"),
                getIntent().getStringExtra("picurl"),
                getURL()).show();
    }
    @Override
    public RelativeLayout getFillParent() {
        return (RelativeLayout) findViewById(R.id.parent);
    }

    @Override
    public boolean isCanUseCache() {
        return false;
    }

    @Override
    public boolean isCanCopy() {
        return false;
    }

    @Override
    public boolean isPlayVideo() {
        return true;
    }

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean isShowEmptyView() {

        // adType 2 turns off the empty view; any other value, including a missing extra (default
        // 1), uses the base behaviour.
        if (getIntent().getIntExtra("adType", 1) == 2) {
            return false;
        }
        return super.isShowEmptyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public String getURL() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void handleBeforeLoadUrl(final WebView webView) {
        super.handleBeforeLoadUrl(webView);
        // Registered before the URL loads, so scripts on the first page can already call it.
        webView.addJavascriptInterface(new JsBridge(), "client");
    }

    /**
     * Methods marked JavascriptInterface can be called from page JavaScript as client.goBack,
     * client.livePlay and client.share.
     */
    class JsBridge {

        @JavascriptInterface
        public void goBack() {
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void livePlay(String liveUrl, String type) {
            Intent intent = new Intent(activity, LivePlayerActivity.class);
            // liveUrl and type are forwarded unchanged as the "url" and "type" extras.
            intent.putExtra("url", liveUrl);
            intent.putExtra("type", type);
            startActivity(intent);
        }

        @JavascriptInterface
        public void share(String title, String imgUrl, String openUrl) {
            new ShareDialog(activity, title, imgUrl, openUrl).show();
        }
    }

    /**
     * Holds the comment dialog once it is created, so the same dialog is reused for this
     * activity's whole life.
     */
    private CommentDialog commentDialog;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("");
        // "hide" takes precedence: when it is set, the adType and newsType checks are skipped.
        if (getIntent().getBooleanExtra("hide", false)) {
            findViewById(R.id.ivComment).setVisibility(View.GONE);
            findViewById(R.id.buy).setVisibility(View.GONE);
            findViewById(R.id.ivShare).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tvTitle)).setText("直播");
        } else {
            // 不展示评论按钮
            if (getIntent().getIntExtra("adType", 1) == 2) {
                findViewById(R.id.ivComment).setVisibility(View.GONE);
                findViewById(R.id.buy).setVisibility(View.GONE);
            }

            // 不展示标题
            if (getIntent().getIntExtra("newsType", 0) == 2) {
                vNavigation.setVisibility(View.GONE);
                findViewById(R.id.ivComment).setVisibility(View.GONE);
                findViewById(R.id.buy).setVisibility(View.GONE);
            }
        }

        // The page loads only after binding and the visibility changes are done.
        webViewManager.getWebView().loadUrl(getURL());
    }

    @Override
    public void receivedTitle(String title) {

    }

}
