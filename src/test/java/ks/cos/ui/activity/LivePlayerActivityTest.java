/*
 * Plays media in LivePlayerActivity against the test backend and checks its controls. open builds
 * the screen with url and type extras. Type "2" hides the cache-strategy button, and type "1"
 * hides the progress bar and the stop button. open stores the activity in the player field that
 * the view, text and background helpers read. Time only passes as the test advances the main
 * looper, so playUntil steps the clock 100 ms at a time while TestBackend.idleUntil checks the
 * condition. The last test points an rtmp url at a local ServerSocket and counts accepted
 * connections to see how often the stream was opened.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallerel.carnews.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ks.cos.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    /**
     * Set by open; every view helper reads it, so open must run first.
     */
    private LivePlayerActivity player;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Opened as the page script's livePlay(url, type) opens it; plays at once. */
    private ActivityController<LivePlayerActivity> open(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("url", url).putExtra("type", type);
        ActivityController<LivePlayerActivity> screen = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        player = screen.get();
        return screen;
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the player's clock run until the condition holds. */
    private static void playUntil(Callable<Boolean> condition) throws Exception {
        TestBackend.idleUntil(() -> {
            // The clock moves before each check, so elapsed time grows in 100 ms steps; the 5000
            // ms check below depends on this.
            advance(100);
            return condition.call();
        });
    }

    private int background(int id) {
        // Compares the resource id the drawable was made from, so a check shows which drawable the
        // button was given.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void replayPlaysPausesSeeksStopsAndKeepsItsSettings() throws Exception {
        open("http://live.example/vod/1.m3u8", "2");
        assertEquals(View.GONE, view(R.id.btnCacheStrategy).getVisibility());
        // 00:30 is the length the served replay shows once loading ends.
        playUntil(() -> view(R.id.loadingImageView).getVisibility() == View.GONE && "00:30".equals(text(R.id.duration)));

        view(R.id.btnPlay).performClick();
        final String pausedAt = text(R.id.play_start);
        // While paused, three seconds of clock must leave the shown time unchanged.
        advance(3000);
        assertEquals(pausedAt, text(R.id.play_start));
        view(R.id.btnPlay).performClick();
        playUntil(() -> !pausedAt.equals(text(R.id.play_start)));

        final SeekBar seekBar = (SeekBar) view(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is called by hand in touch order (start, set, stop), so the seek happens as
        // a user drag would.
        seek.onStartTrackingTouch(seekBar);
        seekBar.setProgress(20);
        seek.onStopTrackingTouch(seekBar);
        playUntil(() -> seekBar.getProgress() > 20);
        // Progress must pass 20 but stay under 25, so play goes on from the seek point and does
        // not jump elsewhere.
        assertTrue(seekBar.getProgress() < 25);

        // The first click shows the log with its CPU line and event list; the second hides the
        // scroll view again.
        view(R.id.btnLog).performClick();
        assertEquals(View.VISIBLE, view(R.id.logView).getVisibility());
        assertTrue(text(R.id.logView).startsWith("CPU:"));
        assertTrue(text(R.id.logText).contains("event:2004"));
        view(R.id.btnLog).performClick();
        assertEquals(View.GONE, view(R.id.scrollview).getVisibility());

        view(R.id.btnOrientation).performClick();
        assertEquals(R.drawable.portrait, background(R.id.btnOrientation));
        view(R.id.btnRenderMode).performClick();
        assertEquals(R.drawable.adjust_mode, background(R.id.btnRenderMode));

        // hardware decoding restarts the play
        view(R.id.btnHWDecode).performClick();
        assertEquals("已开启硬件解码加速，切换会重启播放流程!", ShadowToast.getTextOfLatestToast());
        // An alpha of 255 is a fully opaque background.
        assertEquals(255, view(R.id.btnHWDecode).getBackground().getAlpha());
        assertEquals(View.VISIBLE, view(R.id.loadingImageView).getVisibility());
        playUntil(() -> view(R.id.loadingImageView).getVisibility() == View.GONE);

        view(R.id.btnStop).performClick();
        assertEquals("00:00", text(R.id.play_start));
        advance(3000);
        // Progress is still 0 after three seconds, so stop halts the clock rather than pausing it.
        assertEquals(0, seekBar.getProgress());

        // the smooth cache buffers 5 s before play begins
        view(R.id.radio_btn_smooth).performClick();
        // playUntil advances the looper clock, so this difference measures simulated time, not
        // real time.
        long start = SystemClock.uptimeMillis();
        view(R.id.btnPlay).performClick();
        playUntil(() -> view(R.id.loadingImageView).getVisibility() == View.GONE);
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
    }

    @Test
    public void liveRoomThatIsNotOpenSaysSo() throws Exception {
        open("http://live.example/live/1.flv", "1");
        assertEquals(View.GONE, view(R.id.play_progress).getVisibility());
        assertEquals(View.GONE, view(R.id.btnStop).getVisibility());
        view(R.id.btnCacheStrategy).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutCacheStrategy).getVisibility());
        view(R.id.radio_btn_fast).performClick();
        assertEquals(View.GONE, view(R.id.layoutCacheStrategy).getVisibility());

        TestBackend.idleUntil(() -> "直播间未开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.loadingImageView).getVisibility());
        // After the failure the button shows play_start, ready to play again.
        assertEquals(R.drawable.play_start, background(R.id.btnPlay));
    }

    /** Connections the rtmp stream took since the last look. */
    private static int connections(ServerSocket stream) throws IOException {
        // Accepts and closes connections until an accept times out, so the count covers only
        // connections already waiting or arriving within the timeout.
        int n = 0;
        try {
            while (true) {
                stream.accept().close();
                n++;
            }
        } catch (SocketTimeoutException e) {
            return n;
        }
    }

    @Test
    public void liveStreamStartsOnceAsTheScreenOpensAndAgainWhenItComesBack() throws Exception {
        try (ServerSocket stream = new ServerSocket(0)) {
            // Bounds each accept to 500 ms of real time; without a timeout connections would block
            // forever.
            stream.setSoTimeout(500);
            // Port 0 lets the system pick a free port, which the url then names.
            ActivityController<LivePlayerActivity> screen = open("rtmp://127.0.0.1:" + stream.getLocalPort() + "/live/1", "1");
            playUntil(() -> view(R.id.loadingImageView).getVisibility() == View.GONE);
            assertEquals(1, connections(stream));
            screen.pause().stop().restart().start().resume();
            playUntil(() -> view(R.id.loadingImageView).getVisibility() == View.GONE);
            // Exactly one new connection after coming back means the stream restarts once on
            // return, neither zero nor twice.
            assertEquals(1, connections(stream));
            assertEquals(R.drawable.play_pause, background(R.id.btnPlay));
        }
    }
}
