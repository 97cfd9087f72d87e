/*
 * Base activity for player screens holding the player type and a log panel. prepareLog finds both
 * TextViews after setContentView and clears them, logEvent appends timestamped lines to logBuffer,
 * and formatStatus turns a status Bundle into text for logView. logEvent only fills the buffer, so
 * a subclass copies it into logText and can call scrollLogToBottom to show the newest lines.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 播放器页面基类：播放类型与日志面板。
 * logView shows the latest network status, logText the event log that logBuffer keeps.
 */
public abstract class RTMPBaseActivity extends BaseActivity {
    /**
     * 2 live, 3 on-demand.
     */
    protected int playerType;
    protected TextView logView;
    protected TextView logText;
    protected StringBuffer logBuffer = new StringBuffer();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    /**
     * Finds the log panel in the content view, so it runs after setContentView.
     */
    protected void prepareLog() {
        logView = (TextView) findViewById(R.id.logView);
        logText = (TextView) findViewById(R.id.logText);
        resetLog();
    }

    protected void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    protected void resetLog() {
        // Both TextViews are dereferenced, so calling this before prepareLog throws.
        logBuffer.setLength(0);
        logText.setText("");
        logView.setText("");
    }

    protected void logEvent(int event, String description) {
        // Each entry starts with a newline, so the buffer begins with an empty line; event 5 with
        // "ok" at 12:03:04.567 appends "\n[12:03:04.567] event:5 ok".
        logBuffer.append("\n[").append(timeFormat.format(new Date())).append("] ")
                .append("event:").append(event).append(" ").append(description);
    }

    /**
     * true once a stream is stopped, false while one starts: the screen stays on only while a
     * stream plays.
     */
    protected void setStreamStopped(boolean stopped) {
        if (stopped) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void scrollLogToBottom(final ScrollView scrollView, final TextView textView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so heights are read after the next layout; 900 px of text in a 600 px
                // view scrolls to 300, and shorter text stays at 0.
                scrollView.scrollTo(0, Math.max(0, textView.getHeight() - scrollView.getHeight()));
            }
        });
    }

    /**
     * 网络状态：CPU、分辨率、速度、帧率与码率
     */
    protected String formatStatus(Bundle status) {
        // Missing int keys read as 0 and a missing CPU_USAGE prints "null"; the result spans two
        // lines with tab-separated fields.
        return "CPU:" + status.getString("CPU_USAGE")
                + "\tRES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT")
                + "\tSPD:" + status.getInt("NET_SPEED") + "Kbps"
                + "\nFPS:" + status.getInt("VIDEO_FPS")
                + "\tARA:" + status.getInt("AUDIO_BITRATE") + "Kbps"
                + "\tVRA:" + status.getInt("VIDEO_BITRATE") + "Kbps";
    }
}
