/*
 * Exercises the article screen WebActivity, built from the extras the news list sends (url, id,
 * title, picurl, newsType 1), with one extra optionally added or replaced by open(). One test
 * posts a comment, shares to a chooser and sends a buy inquiry through the three dialogs. Another
 * checks the buy dialog's phone number check, a third checks which toolbar views the ad, topic and
 * live variants hide, and the last calls the JavaScript bridge registered as client directly.
 * Dialogs and toasts are read back through the Robolectric shadows as the latest ones shown.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.carnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ks.cos.TestBackend;
import ks.cos.ui.dialog.BuyDialog;
import ks.cos.ui.dialog.CommentDialog;
import ks.cos.ui.dialog.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Article URL loaded in every test; the shared texts below append &p=2 to it.
     */
    private static final String URL = "http://news.example/carinfo/h5/news/2.html?id=2";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Opened as the news list opens an item. */
    private WebActivity open(String extra, Object value) {
        // Only Integer and Boolean values are put, so open(null, null) adds nothing, while an
        // extra named newsType replaces the 1 set here because putExtra with the same key
        // overwrites it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", URL).putExtra("id", 2).putExtra("title", "15万预算买SUV 这三款值得看")
                .putExtra("picurl", "http://red.app-host.example/upload/news/2a_s.jpg").putExtra("newsType", 1);
        if (value instanceof Integer) intent.putExtra(extra, (Integer) value);
        if (value instanceof Boolean) intent.putExtra(extra, (Boolean) value);
        // setup() takes the activity through create, start and resume, so the WebView has already
        // been handed its URL when this returns.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(WebActivity web) {
        // As on the simple web screen, the WebView is child 0 of the parent container.
        return (WebView) ((ViewGroup) web.findViewById(R.id.parent)).getChildAt(0);
    }

    /**
     * Sets the text straight on the EditText found in the dialog, without key events.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void articleIsCommentedSharedAndAskedToBuy() throws Exception {
        WebActivity web = open(null, null);
        assertEquals(URL, shadowOf(webView(web)).getLastLoadedUrl());

        web.findViewById(R.id.ivComment).performClick();
        final Dialog comment = ShadowDialog.getLatestDialog();
        assertTrue(comment instanceof CommentDialog);
        type(comment, R.id.input, "空间够用，油耗也低");
        comment.findViewById(R.id.publish).performClick();
        // Success needs both the toast and the dialog closing; afterwards the input must be empty
        // so that a reopened dialog starts blank.
        TestBackend.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && !comment.isShowing());
        assertEquals("", ((EditText) comment.findViewById(R.id.input)).getText().toString());

        web.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        // v3 is one share target: the chooser's EXTRA_TITLE names it, and the wrapped send text is
        // the title, a space, the URL, a newline, then the URL with &p=2.
        share.findViewById(R.id.v3).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("SinaWeibo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("15万预算买SUV 这三款值得看 " + URL + "\n" + URL + "&p=2", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.isShowing());

        web.findViewById(R.id.buy).performClick();
        final Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyDialog);
        type(buy, R.id.etBrand, "大众");
        type(buy, R.id.etCarType, "途观L");
        type(buy, R.id.etName, "王先生");
        type(buy, R.id.etAddr, "北京市");
        type(buy, R.id.etPhone, "13800138000");
        // All five fields hold valid values, the phone number having eleven digits.
        buy.findViewById(R.id.publish).performClick();
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !buy.isShowing());
    }

    @Test
    public void buyInquiryRefusesAWrongPhoneNumber() {
        WebActivity web = open(null, null);
        web.findViewById(R.id.buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        type(buy, R.id.etBrand, "大众");
        type(buy, R.id.etCarType, "途观L");
        type(buy, R.id.etName, "王先生");
        type(buy, R.id.etAddr, "北京市");
        // Ten digits, one short of the eleven above, must be refused before anything is sent: the
        // format error toast shows and the dialog stays open.
        type(buy, R.id.etPhone, "1380013800");
        buy.findViewById(R.id.publish).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isShowing());
    }

    @Test
    public void adNewsTypeAndLivePagesHideWhatTheyMust() {
        // adType 2 hides comment and buy but keeps navigation; newsType 2 hides navigation as
        // well; hide=true sets the live title, hides comment and buy, and makes share only
        // INVISIBLE, so it keeps its space.
        WebActivity ad = open("adType", 2);
        assertEquals(View.GONE, ad.findViewById(R.id.ivComment).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.buy).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.vNavigation).getVisibility());

        WebActivity topic = open("newsType", 2);
        assertEquals(View.GONE, topic.findViewById(R.id.vNavigation).getVisibility());
        assertEquals(View.GONE, topic.findViewById(R.id.ivComment).getVisibility());
        assertEquals(View.GONE, topic.findViewById(R.id.buy).getVisibility());

        WebActivity live = open("hide", true);
        assertEquals("直播", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.ivComment).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.buy).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.ivShare).getVisibility());
    }

    @Test
    public void pageScriptPlaysSharesAndGoesBack() {
        WebActivity web = open("hide", true);
        // The page script reaches the activity through the JavaScript interface registered as
        // client, so the bridge methods are called here as the page would call them.
        WebActivity.JsBridge client = (WebActivity.JsBridge) shadowOf(webView(web)).getJavascriptInterface("client");

        // livePlay passes its two arguments on unchanged as the url and type extras of
        // LivePlayerActivity.
        client.livePlay("http://live.example/vod/1.m3u8", "2");
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://live.example/vod/1.m3u8", play.getStringExtra("url"));
        assertEquals("2", play.getStringExtra("type"));

        // A share from script opens the share dialog, and v1 picks a target. The text is the given
        // title, a newline and the link with &p=2, without the space-separated URL that the
        // toolbar share adds.
        client.share("直播回放", "http://red.app-host.example/upload/ad/1.jpg", "http://news.example/carinfo/h5/live.html?id=1");
        ShadowDialog.getLatestDialog().findViewById(R.id.v1).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals("Wechat", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("直播回放\nhttp://news.example/carinfo/h5/live.html?id=1&p=2",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Both started activities have been taken off the queue, which shows that goBack finishes
        // the screen rather than starting another.
        assertNull(shadowOf(web).getNextStartedActivity());
        client.goBack();
        assertTrue(web.isFinishing());
    }
}
