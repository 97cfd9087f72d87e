/*
 * Runs UpdateTipDialog's forced-update download against a JDK HttpServer on the loopback address,
 * with Wi-Fi reported as the active network. clickUpdate starts the server, builds the dialog and
 * presses its update button. The tests then watch the button's percentage text and the install
 * intent, or, after a failed download, the toast and the request count. clickUpdate sets the
 * server field, and tearDown stops it after each test; requests counts the hits made from server
 * threads.
 */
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ks.cos.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipDialogTest {

    private HttpServer server;
    /**
     * Server threads increment this counter and the test thread polls it, so volatile makes the
     * latest count visible to the test.
     */
    private volatile int requests;

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A forced update's dialog, its update button clicked; the server answers with {@code code}.
     */
    private Button clickUpdate(BaseNavigationActivity activity, final byte[] apk, final int code) throws Exception {
        // Port 0 takes any free port, and the URL below reads the port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/carnews-1.1.apk", exchange -> {
            requests++;
            // The given status and the body are sent whatever the request, so a 500 answer still
            // carries a body.
            exchange.sendResponseHeaders(code, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/carnews-1.1.apk";

        ((BaseApplication) activity.getApplication()).init();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported as active, so the download runs in the Wi-Fi case
        // instead of on the device's default network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The final true marks the update as forced.
        UpdateTipDialog dialog = new UpdateTipDialog(activity, "修复了若干问题", url, R.mipmap.ic_launcher, 0, true);
        dialog.show();
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.performClick();
        return ok;
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
        // 200000 zero bytes; only their length is compared with the installed file.
        final byte[] apk = new byte[200000];
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        Button ok = clickUpdate(activity, apk, 200);
        // Right after the click the button already shows 0%.
        assertEquals("下载(0%)", ok.getText().toString());
        // The install intent is started on the application, so the test looks for it there.
        TestBackend.idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);

        assertEquals("下载(100%)", ok.getText().toString());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length, new File(install.getData().getPath()).length());
        // The dialog is still showing after the install has started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedForcedDownloadCanBeStartedAgain() throws Exception {
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        Button ok = clickUpdate(activity, new byte[100], 500);
        // The 500 answer ends in the failure toast.
        TestBackend.idleUntil(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The hit count is saved so that the retry can be told apart from the first request.
        int asked = requests;
        ok.performClick();
        TestBackend.idleUntil(() -> requests > asked);
    }
}
