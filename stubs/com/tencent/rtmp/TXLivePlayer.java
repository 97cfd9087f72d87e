/*
 * Stand-in for Tencent's live player (com.tencent.rtmp.TXLivePlayer), whose SDK needs native
 * libraries that no JVM loads. It decodes nothing: it keeps the play state, the config and the
 * render settings, opens the stream (an HTTP GET, or a socket for rtmp) to see that it is there,
 * and tells the listener on the main thread what a player would: loading (2007), play began
 * (2004) once the config's buffer time has passed, progress each second (2005, with
 * EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in seconds), the end (2006) of a video of known length
 * (an HLS playlist with #EXT-X-ENDLIST), and -2301 for a stream it cannot open. Network status
 * goes to onNetStatus with each progress. startPlay returns -2 for a URL that is not rtmp, flv,
 * m3u8 or mp4 of the play type given (0 rtmp, 1 and 2 flv, 3 m3u8, 4 mp4).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TXLivePlayer {
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_PROGRESS = 2005;
    private static final int EVT_PLAY_END = 2006;
    private static final int EVT_PLAY_LOADING = 2007;
    private static final int ERR_NET_DISCONNECT = -2301;
    private static final int TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;
    /** Counts starts and stops; work of an earlier play is dropped. */
    private int session;
    private boolean playing;
    private boolean paused;
    /** Seconds; duration 0 is a live stream or an unknown length. */
    private int position;
    private int duration;
    /** Kbps seen while opening the stream. */
    private int netSpeed;
    private long lastCpuTime;
    private long lastStatusTime;

    /** Events come on the main thread whatever the context. */
    public TXLivePlayer(Context context) {
    }

    public static int[] getSDKVersion() {
        return new int[]{1, 0, 0};
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /** 0 when the play starts, -2 for a URL of another kind than the play type. */
    public int startPlay(final String url, int playType) {
        if (!canPlay(url, playType)) return -2;
        stopPlay(false);
        final int current = ++session;
        playing = true;
        position = 0;
        duration = 0;
        handler.post(new Runnable() {
            public void run() {
                if (current == session) event(EVT_PLAY_LOADING, "loading " + url);
            }
        });
        new Thread(new Runnable() {
            public void run() {
                open(url, current);
            }
        }).start();
        return 0;
    }

    /** The last frame is not kept either way: nothing is drawn. */
    public void stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        if (playing) paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void seek(int seconds) {
        position = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
    }

    private static boolean canPlay(String url, int playType) {
        if (url == null) return false;
        String lower = url.toLowerCase();
        boolean http = lower.startsWith("http://") || lower.startsWith("https://");
        switch (playType) {
            case 0:
                return lower.startsWith("rtmp://");
            case 1:
            case 2:
                return http && lower.contains(".flv");
            case 3:
                return http && lower.contains(".m3u8");
            case 4:
                return http && lower.contains(".mp4");
            default:
                return false;
        }
    }

    /** Off the main thread: reaches the stream, then reports on the main thread. */
    private void open(String url, final int current) {
        int seconds = 0;
        long bytes = 0;
        long start = System.nanoTime();
        try {
            if (url.toLowerCase().startsWith("rtmp://")) {
                URI uri = URI.create(url);
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), TIMEOUT);
                }
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // A live stream does not end: a first chunk shows it is there.
                byte[] chunk = new byte[64 * 1024];
                try (InputStream in = connection.getInputStream()) {
                    int n;
                    while (bytes < chunk.length && (n = in.read(chunk, (int) bytes, chunk.length - (int) bytes)) > 0) {
                        bytes += n;
                    }
                }
                connection.disconnect();
                if (url.toLowerCase().contains(".m3u8")) seconds = playlistSeconds(new String(chunk, 0, (int) bytes, StandardCharsets.UTF_8));
            }
        } catch (final IOException | IllegalArgumentException e) {
            handler.post(new Runnable() {
                public void run() {
                    if (current != session) return;
                    stopPlay(false);
                    event(ERR_NET_DISCONNECT, "cannot play the stream: " + e.getMessage());
                }
            });
            return;
        }
        final int length = seconds;
        final int kbps = (int) (bytes * 8 * 1000000 / Math.max(1, System.nanoTime() - start));
        handler.post(new Runnable() {
            public void run() {
                if (current != session) return;
                duration = length;
                netSpeed = kbps;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (current != session) return;
                        event(EVT_PLAY_BEGIN, "play begin");
                        tick(current);
                    }
                }, config.bufferMillis());
            }
        });
    }

    /** Total of the #EXTINF durations of a playlist that ends; 0 for a live one. */
    private static int playlistSeconds(String playlist) {
        if (!playlist.contains("#EXT-X-ENDLIST")) return 0;
        double total = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) total += Double.parseDouble(line.substring(8).split(",")[0].trim());
        }
        return (int) Math.round(total);
    }

    /** Once a second while playing: progress and status, and the end of a video of known length. */
    private void tick(final int current) {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (current != session) return;
                if (!paused) {
                    position++;
                    Bundle param = new Bundle();
                    param.putInt("EVT_PLAY_PROGRESS", position);
                    param.putInt("EVT_PLAY_DURATION", duration);
                    param.putString("EVT_DESCRIPTION", "progress " + position + "/" + duration);
                    if (listener != null) listener.onPlayEvent(EVT_PLAY_PROGRESS, param);
                    netStatus();
                    if (duration > 0 && position >= duration) {
                        stopPlay(false);
                        event(EVT_PLAY_END, "play end");
                        return;
                    }
                }
                tick(current);
            }
        }, 1000);
    }

    private void event(int event, String description) {
        Bundle param = new Bundle();
        param.putString("EVT_DESCRIPTION", description);
        if (listener != null) listener.onPlayEvent(event, param);
    }

    /** Nothing is decoded, so frame rate and bitrates are 0; the size is the view's. */
    private void netStatus() {
        long cpuTime = Process.getElapsedCpuTime();
        long now = SystemClock.elapsedRealtime();
        Bundle status = new Bundle();
        status.putString("CPU_USAGE", (lastStatusTime == 0 ? 0 : (cpuTime - lastCpuTime) * 100 / Math.max(1, now - lastStatusTime)) + "%");
        status.putInt("VIDEO_WIDTH", view == null ? 0 : view.getWidth());
        status.putInt("VIDEO_HEIGHT", view == null ? 0 : view.getHeight());
        status.putInt("NET_SPEED", netSpeed);
        status.putInt("VIDEO_FPS", 0);
        status.putInt("AUDIO_BITRATE", 0);
        status.putInt("VIDEO_BITRATE", 0);
        lastCpuTime = cpuTime;
        lastStatusTime = now;
        if (listener != null) listener.onNetStatus(status);
    }
}
