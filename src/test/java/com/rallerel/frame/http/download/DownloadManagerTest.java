/*
 * A Row subclass of DownloadViewHolder records the state and byte counts it is given, and each
 * call to responseDownloadEvent acts like a tap on the row, starting, stopping or resuming. The
 * server built in setUp answers the first request slowly so the test can stop midway, logs every
 * Range header in ranges, and answers later requests from the requested offset. waitFor polls a
 * condition while advancing Robolectric's main looper and sleeping in real time, so that both the
 * download threads and main-thread work make progress.
 */
package com.rallerel.frame.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Downloads from a file served on 127.0.0.1, driven through a row of a download list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * 256 KiB filled with a varying pattern, so bytes written at a wrong offset show up in the
     * comparison.
     */
    private static final byte[] FILE = new byte[256 * 1024];

    static {
        for (int i = 0; i < FILE.length; i++) {
            // For i = 8 the value is 8 * 31 + 8 / 7 = 248 + 1 = 249.
            FILE[i] = (byte) (i * 31 + i / 7);
        }
    }

    public static class Host extends BaseActivity {
    }

    /**
     * A download row as a caller writes it: it shows the state and the progress.
     */
    static class Row extends DownloadViewHolder {
        /**
         * The fields are volatile because the download code may report from its own threads while
         * the test thread polls them.
         */
        volatile DownloadState state;
        volatile long progress, total;

        Row(String url) {
            super(url);
        }

        @Override
        public void updateProgressAndState(long total, long progress, DownloadState state) {
            this.total = total;
            this.progress = progress;
            this.state = state;
        }

        @Override
        public void clickWhenDownloadFinished() {
        }
    }

    /**
     * The first request gets half the file at once and the rest slowly; later ones honour a Range
     * header.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private Host host;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Each request's Range header, or the text null when there is none, is logged in
                // order. The first-request check and the add share one lock because server threads
                // run in parallel.
                String range = exchange.getRequestHeaders().getFirst("Range");
                boolean first;
                synchronized (ranges) {
                    first = ranges.isEmpty();
                    ranges.add(String.valueOf(range));
                }
                // All digits of the header are joined into the offset, so bytes=131072- gives
                // 131072.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (from > 0) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length);
                }
                // A resumed request gets 206 with Content-Range and a full request gets 200; the
                // declared length is what remains after the offset.
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, FILE.length - from);
                try (OutputStream body = exchange.getResponseBody()) {
                    // The first response writes up to the halfway point at once. It then sends the
                    // other 128 KiB in 32 chunks of 4096 bytes with a 100 ms pause each, about 3.2
                    // s, which leaves time to stop it. Later responses stream from their offset
                    // with no pause.
                    int half = first ? FILE.length / 2 : from;
                    body.write(FILE, from, half - from);
                    for (int at = half; at < FILE.length; at += 4096) {
                        body.write(FILE, at, Math.min(4096, FILE.length - at));
                        body.flush();
                        Thread.sleep(first ? 100 : 0);
                    }
                } catch (InterruptedException | IOException e) {
                    // A client that stops midway makes a write fail, and the exchange is then
                    // closed.
                    exchange.close();
                }
            }
        });
        // A cached pool lets several requests be handled at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
        ((BaseApplication) host.getApplication()).init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Lets the download threads and the main looper (with its clock) run until the condition holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails after 10 s of wall time. Each loop moves the main looper's clock by 100 ms and
        // sleeps 20 ms of real time for the other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Callable<Boolean> isIn(final Row row, final DownloadState state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row.state == state;
            }
        };
    }

    @Test
    public void stopsResumesFromWhereItWasAndDeletes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final Row row = new Row(url("app.apk"));
        // The finished file's path; while downloading, the bytes go to the same path with .tmp
        // added.
        final File file = new File(row.getDownloadInfo().getFileSavePath());
        final File part = new File(file.getPath() + ".tmp");
        // The first event starts the download.
        row.responseDownloadEvent();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than 1 KiB in the .tmp file means the slow first response is under way, so
                // the stop that follows leaves a partial file.
                return row.state == DownloadState.STARTED && part.length() > 1024;
            }
        });

        // The second event stops the download and the third resumes it.
        row.responseDownloadEvent();
        waitFor(isIn(row, DownloadState.STOPPED));
        row.responseDownloadEvent();
        waitFor(isIn(row, DownloadState.FINISHED));
        // The resumed request asked from a non-zero offset, so the partial file was kept and
        // continued.
        assertTrue(ranges.toString(), ranges.get(1).matches("bytes=[1-9]\\d*-"));
        // The file holds the whole pattern, so nothing was lost or repeated where the two
        // responses meet.
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        assertEquals(FILE.length, row.progress);
        assertEquals(FILE.length, row.total);

        // Removal asks for confirmation first, and del in that dialog confirms; afterwards the
        // file is gone and the row is reset to stopped with zero progress.
        row.removeDownloadTask(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        assertFalse(file.exists());
        assertEquals(DownloadState.STOPPED, row.state);
        assertEquals(0, row.progress);
    }

    @Test
    public void onMobileDataItAsksFirstAndGoesOnWhenAllowed() throws Exception {
        // The default network of the test device is a mobile one.
        final Row row = new Row(url("video.mp4"));
        // With no Wi-Fi set, the event only shows the mobile-data dialog and leaves the row
        // stopped.
        row.responseDownloadEvent();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(DownloadState.STOPPED, row.state);
        // Here del is the choice that allows the download, which then runs to the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        waitFor(isIn(row, DownloadState.FINISHED));
        assertArrayEquals(FILE, Files.readAllBytes(new File(row.getDownloadInfo().getFileSavePath()).toPath()));
    }
}
