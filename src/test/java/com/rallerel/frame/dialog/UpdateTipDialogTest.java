package com.rallerel.frame.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import ks.cos.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipDialogTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
        final byte[] apk = new byte[200000];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/carnews-1.1.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/carnews-1.1.apk";

        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        ((BaseApplication) activity.getApplication()).init();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        UpdateTipDialog dialog = new UpdateTipDialog(activity, "修复了若干问题", url, R.mipmap.ic_launcher, 0, true);
        dialog.show();
        final Button ok = (Button) dialog.findViewById(R.id.ok);
        final List<String> labels = new ArrayList<>();
        ok.performClick();
        TestBackend.idleUntil(() -> {
            labels.add(ok.getText().toString());
            return shadowOf(activity.getApplication()).peekNextStartedActivity() != null;
        });

        assertEquals("下载(0%)", labels.get(0));
        assertEquals("下载(100%)", ok.getText().toString());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length, new File(install.getData().getPath()).length());
        assertTrue(dialog.isShowing());
    }
}
