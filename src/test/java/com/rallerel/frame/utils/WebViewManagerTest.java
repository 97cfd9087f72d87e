/*
 * Drives WebViewManager inside a bare BaseActivity, giving it views with the status bar,
 * navigation and video ids alongside the page's fill parent. The test plays the WebView's
 * callbacks itself through Robolectric's shadows: titles, a failed main-frame load, a tap on the
 * failure view that builds a new WebView, and progress to completion. Page records each
 * WebViewInter hook the manager calls, so the final list fixes their order across both WebViews.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.inter.WebViewInter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ks.cos.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    /**
     * A loopback URL; Robolectric's WebView only records what it is asked to load.
     */
    private static final String URL = "http://127.0.0.1/news.html";

    /**
     * An empty subclass, so the manager gets a real BaseActivity built by Robolectric.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * A web screen as a caller writes it.
     */
    static class Page implements WebViewInter {
        /**
         * Set by the test before the manager is built; afterwards it holds the WebView, the
         * failure view and the progress bar.
         */
        RelativeLayout parent;
        /**
         * Hook calls in the order they arrive, compared as a whole at the end of the test.
         */
        final List<String> calls = new ArrayList<>();

        public int getLayoutId() {
            return 0;
        }

        public RelativeLayout getFillParent() {
            return parent;
        }

        public String getURL() {
            return URL;
        }

        /**
         * Called once for each WebView, so it appears twice after the retry.
         */
        public void handleBeforeLoadUrl(WebView webView) {
            calls.add("before");
        }

        public boolean isShowDefaultVideoPoster() {
            return false;
        }

        public int getVideoPosterBitmapRes() {
            return 0;
        }

        public boolean isCanUseCache() {
            return true;
        }

        public boolean isShowLog() {
            return false;
        }

        public boolean isCanCopy() {
            return true;
        }

        public boolean isShowEmptyView() {
            // Returning true is what puts a failure view into the parent for the test to find and
            // tap.
            return true;
        }

        public boolean isTitleLegal(String title) {
            // Titles starting with "http", such as the raw URL, are rejected and never reach
            // receivedTitle.
            return !title.startsWith("http");
        }

        public void receivedTitle(String title) {
            calls.add(title);
        }

        public void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long length) {
        }

        public void backPress() {
            calls.add("back");
        }

        public void toggledFullSreen(boolean fullscreen) {
        }
    }

    /**
     * What the WebView reports when the page itself fails to load.
     */
    private static void failMainFrame(final WebView web) {
        // The request says it is for the main frame, as a failed page load reports.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(URL);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, matching the name-not-resolved
                // description.
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Calls the client the manager installed, just as the WebView would on a failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    /**
     * The whole life of one screen: load, failure, retry, full progress, back press, destroy.
     */
    @Test
    public void loadsThePageShowsAFailureAndReloadsOnATap() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout statusBar = new LinearLayout(host);
        statusBar.setId(R.id.vStatusbar);
        root.addView(statusBar);
        View navigation = new View(host);
        navigation.setId(R.id.vNavigation);
        root.addView(navigation);
        final Page page = new Page();
        page.parent = new RelativeLayout(host);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(page.parent, -1, -1);
        FrameLayout video = new FrameLayout(host);
        video.setId(R.id.videoLayout);
        root.addView(video);
        host.setContentView(root);

        // Building the manager already loads the URL, as the next assertions show.
        WebViewManager manager = new WebViewManager(host, root, page);
        WebView web = manager.getWebView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The page, the failure view and the progress bar.
        assertEquals(3, page.parent.getChildCount());
        // The URL as title fails isTitleLegal; only "车讯" is passed on and recorded.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, URL);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "车讯");

        failMainFrame(web);
        // The children sit in the order WebView, failure view, progress bar, so index 1 is the
        // failure view.
        View empty = page.parent.getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("无法打开网页", ((TextView) empty.findViewById(R.id.tvTitle)).getText().toString());
        // The retry builds a new WebView, which the screen sets up again before it loads.
        empty.performClick();
        final WebView retry = manager.getWebView();
        assertNotSame(web, retry);
        assertEquals(URL, shadowOf(retry).getLastLoadedUrl());
        // Starting and finishing a load on the new WebView hides the failure view again.
        shadowOf(retry).getWebViewClient().onPageStarted(retry, URL, null);
        shadowOf(retry).getWebViewClient().onPageFinished(retry, URL);
        assertEquals(View.GONE, empty.getVisibility());

        // The bar runs on to its end once the page reports 100%, and stays there: the first page's
        // bar timer no longer runs.
        shadowOf(retry).getWebChromeClient().onProgressChanged(retry, 100);
        final ProgressBar bar = (ProgressBar) page.parent.findViewById(R.id.progressBar);
        // idleUntil runs the main looper every 20 ms while background work goes on, and fails
        // after ten seconds.
        TestBackend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getProgress() >= bar.getMax();
            }
        });
        // A short wait after reaching the end gives any other bar timer a chance to change the
        // progress; finding it still at max shows none did.
        Thread.sleep(200);
        assertEquals(bar.getMax(), bar.getProgress());

        // The back press ends up in Page.backPress, which closes the recorded list.
        manager.onBackPressed();
        manager.onDestroy();
        assertEquals("[before, 车讯, before, back]", page.calls.toString());
    }
}
