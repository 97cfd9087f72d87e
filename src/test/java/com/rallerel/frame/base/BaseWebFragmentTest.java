/*
 * Hosts a minimal BaseWebFragment in an activity and checks where its web view is attached and
 * which URL it loads. It also checks which received titles reach receivedTitle and that
 * onBackPressed reaches backPress.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallerel.frame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    public static class Page extends BaseWebFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // rootView must be set before init() runs, because getFillParent reads from rootView
            // and the test finds the web view attached to that layout.
            rootView = inflater.inflate(R.layout.act_web_simple, container, false);
            init();
            return rootView;
        }

        @Override
        public RelativeLayout getFillParent() {
            return (RelativeLayout) rootView.findViewById(R.id.parent);
        }

        @Override
        public String getURL() {
            return "http://news.example/page/1.html";
        }

        @Override
        public void receivedTitle(String title) {
            calls.add(title);
        }

        @Override
        public void backPress() {
            calls.add("back");
        }
    }

    @Test
    public void pageLoadsItsUrlAndPassesTitlesAndBack() {
        BaseNavigationActivity host = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs onCreateView, and with it init, synchronously, so the web view is ready
        // for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        WebView webView = page.webViewManager.getWebView();
        // Identity check: the web view must sit directly inside the fill-parent layout.
        assertTrue(webView.getParent() == page.getFillParent());
        assertEquals("http://news.example/page/1.html", shadowOf(webView).getLastLoadedUrl());

        // A title that is only an address is not shown.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "www.news.example.com");
        // Only this title is expected in calls, ahead of the back entry.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "车闻头条");
        page.onBackPressed();
        assertEquals(Arrays.asList("车闻头条", "back"), page.calls);
    }
}
