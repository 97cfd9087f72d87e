/*
 * Plays the URL from the launching intent with a TXLivePlayer into a TXCloudVideoView, treating it
 * as live or on-demand according to the intent's type extra. initViews wires every control and
 * starts playback at once by clicking the play button, whose handler calls startPlay. startPlay
 * checks the URL and derives playType, then pushes hardware decode, rotation, render mode and the
 * shared playConfig into the player; stopPlay detaches the listener and stops the player. Player
 * callbacks arrive in onPlayEvent, which drives the loading animation, seek bar and time labels
 * and resets state when playback ends. onStop and onResume pause or stop playback and restore it
 * through isPlaying, isPaused and liveStopped.
 */
package ks.cos.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.carnews.R;
import com.rallerel.frame.utils.LogUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayerActivity extends RTMPBaseActivity implements View.OnClickListener, ITXLivePlayListener {
    /**
     * Created once in initViews and shared by every handler; the click handlers still check it for
     * null before use.
     */
    private TXLivePlayer player = null;
    /**
     * Created in onCreate before initViews, because setCacheStrategy writes into it there and
     * startPlay hands it to the player on every start.
     */
    private TXLivePlayConfig playConfig;
    private TXCloudVideoView videoView;
    private ImageView loadingImageView;
    /**
     * True from a successful startPlay until the stop button, a live stop from the play button, or
     * an end event in onPlayEvent clears it; it decides whether the play button starts or
     * pauses/stops.
     */
    private boolean isPlaying;
    private boolean hardwareDecode = false; // 硬件加速
    /**
     * Last strategy applied (1, 2 or 3); starting at 0 keeps the first setCacheStrategy(3) from
     * being skipped by its equality check.
     */
    private int cacheStrategy = 0;
    /**
     * Time of the last accepted progress update, used to throttle updates to one per 500 ms; the
     * seek bar also sets it on release.
     */
    private long lastProgressTime = 0;
    private boolean isSeeking = false; // 标记：是否用户手动拖动播放进度
    /**
     * Toggled only for on-demand types 2, 3 and 4; live playback is stopped rather than paused.
     */
    private boolean isPaused = false;
    /**
     * Set when onStop stops a live stream, so onResume starts only that stream again.
     */
    private boolean liveStopped = false;
    /**
     * Set by validatePlayUrl: 0 rtmp live, 1 flv live, 2 flv on-demand, 3 m3u8, 4 mp4. It is
     * passed to player.startPlay, and values 2 to 4 select pause/resume instead of stop
     * throughout.
     */
    private int playType = 0;
    /**
     * Start time of the current attempt, used for the first-render cost logged in onPlayEvent.
     */
    private long playStartTime = 0;
    //手机方向（横屏或者竖屏）
    private int renderRotation;
    /**
     * Toggled between 0 and 1 by the render mode button; onCreate starts it at 1.
     */
    private int renderMode;

    private Button cacheStrategyButton;
    private LinearLayout cacheStrategyLayout;
    private Button fastRadioButton;
    private Button smoothRadioButton;
    private Button autoRadioButton;
    private Button playButton;
    private Button stopButton;
    private Button logButton;
    private Button orientationButton;
    private Button renderModeButton;
    private Button hwDecodeButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    private ScrollView scrollView;

    /**
     * 播放地址校验
     */
    private boolean validatePlayUrl(String url) {
        // Any URL without one of the three schemes is rejected before playerType is looked at.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://")))
        {
            Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // playerType is set from the intent in initViews, with 2 for live and 3 for on-demand; any
        // other value rejects every URL.
        switch (playerType)
        {
            case 2: // 直播
                if (url.startsWith("rtmp://"))
                {
                    playType = 0;
                }
                else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv"))
                {
                    playType = 1;
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 3: // 点播
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    // .flv is checked before .m3u8, so a URL containing both becomes type 2.
                    if (url.contains(".flv"))
                    {
                        playType = 2;
                    }
                    else if (url.contains(".m3u8"))
                    {
                        playType = 3;
                    }
                    else if (url.toLowerCase().contains(".mp4"))
                    {
                        playType = 4;
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
        }
        return true;
    }

    private void initViews() {
        prepareLog();
        // Creation only when absent, so running initViews again would not replace an existing
        // player.
        if (player == null)
            player = new TXLivePlayer(this);
        // Must run before the play button is clicked below and before the visibility choice at the
        // end, since both read playerType.
        if (getIntent().getStringExtra("type").equals("1"))
            setPlayerType(2);
        else if (getIntent().getStringExtra("type").equals("2"))
            setPlayerType(3);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.disableLog(true);
        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        isPlaying = false;
        // The log overlay starts hidden; the log button toggles it.
        logView.setVisibility(View.GONE);
        logView.setMovementMethod(new ScrollingMovementMethod());
        logText.setMovementMethod(new ScrollingMovementMethod());
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVisibility(View.GONE);

        playButton = (Button) findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtils.e("click playbtn isplay:" + isPlaying + " ispause:" + isPaused + " playtype:" + playType);
                if (isPlaying) {
                    // 点播类型（2、3、4）暂停/继续，直播直接停止
                    if (playType == 2 || playType == 3 || playType == 4)
                    {
                        if (isPaused)
                        {
                            player.resume();
                            playButton.setBackgroundResource(R.drawable.play_pause);
                        }
                        else
                        {
                            player.pause();
                            playButton.setBackgroundResource(R.drawable.play_start);
                        }
                        isPaused = !isPaused;
                    }
                    else
                    {
                        // Live streams can't be paused here, so the button stops them and flips
                        // isPlaying to false; isPaused is left unchanged.
                        stopPlay();
                        isPlaying = !isPlaying;
                    }
                } else {
                    // isPlaying flips only when startPlay succeeds, so a rejected URL or a failed
                    // start leaves it false.
                    if (startPlay()) {
                        isPlaying = !isPlaying;
                    }
                }
            }
        });
        // Starts playback while initViews is still running, before the seek bar and cache strategy
        // are set up; the later setCacheStrategy(3) pushes its config to the already-started
        // player.
        playButton.performClick();
        stopButton = (Button) findViewById(R.id.btnStop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets both flags and the progress display, the same reset onPlayEvent does when
                // playback ends.
                stopPlay();
                isPlaying = false;
                isPaused = false;
                if (currentTimeView != null)
                    currentTimeView.setText("00:00");
                if (seekBar != null)
                    seekBar.setProgress(0);
            }
        });
        logButton = (Button) findViewById(R.id.btnLog);
        logButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (logView.getVisibility() == View.GONE) {
                    logView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    // The text is copied on show because onPlayEvent refreshes logText only while
                    // the scroll view is visible.
                    logText.setText(logBuffer);
                    scrollLogToBottom(scrollView, logText);
                    logButton.setBackgroundResource(R.drawable.log_hidden);
                } else {
                    logView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    logButton.setBackgroundResource(R.drawable.log_show);
                }
            }
        });
        orientationButton = (Button) findViewById(R.id.btnOrientation);
        orientationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player == null)
                    return;
                // Rotation alternates between 0 and 270; any other value is left as is but still
                // reapplied.
                if (renderRotation == 0)
                {
                    orientationButton.setBackgroundResource(R.drawable.portrait);
                    renderRotation = 270;
                }
                else if (renderRotation == 270)
                {
                    orientationButton.setBackgroundResource(R.drawable.landscape);
                    renderRotation = 0;
                }
                // Applied to the running player at once; startPlay reapplies the stored value on
                // every later start.
                player.setRenderRotation(renderRotation);
            }
        });
        renderModeButton = (Button) findViewById(R.id.btnRenderMode);
        renderModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player == null)
                    return;
                if (renderMode == 0)
                {
                    player.setRenderMode(1);
                    renderModeButton.setBackgroundResource(R.drawable.fill_mode);
                    renderMode = 1;
                }
                else if (renderMode == 1)
                {
                    player.setRenderMode(0);
                    renderModeButton.setBackgroundResource(R.drawable.adjust_mode);
                    renderMode = 0;
                }
            }
        });
        hwDecodeButton = (Button) findViewById(R.id.btnHWDecode);
        // Full opacity (255) marks hardware decoding on and 100 marks it off; the same mapping is
        // reapplied on each toggle.
        hwDecodeButton.getBackground().setAlpha(hardwareDecode ? 255 : 100);
        hwDecodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hardwareDecode = !hardwareDecode;
                hwDecodeButton.getBackground().setAlpha(hardwareDecode ? 255 : 100);
                if (hardwareDecode) {
                    Toast.makeText(getApplicationContext(), "已开启硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "已关闭硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                }
                // The decoder choice is applied only in startPlay, so a running stream is
                // restarted to take it; the new start is not paused, hence isPaused is cleared.
                if (isPlaying) {
                    stopPlay();
                    isPlaying = startPlay();
                    if (isPaused) {
                        if (videoView != null) {
                            videoView.onResume();
                        }
                        isPaused = false;
                    }
                }
            }
        });
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds, so 125 shows as "02:05".
                currentTimeView.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While set, onPlayEvent ignores progress updates so they don't move the thumb
                // under the user's finger.
                isSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seek(seekBar.getProgress());
                }
                // Stamping the time makes onPlayEvent drop any progress update within the next 500
                // ms, so a report of the old position can't pull the thumb back.
                lastProgressTime = System.currentTimeMillis();
                isSeeking = false;
            }
        });
        durationView = (TextView) findViewById(R.id.duration);
        currentTimeView = (TextView) findViewById(R.id.play_start);
        durationView.setTextColor(Color.rgb(255, 255, 255));
        currentTimeView.setTextColor(Color.rgb(255, 255, 255));
        cacheStrategyButton = (Button) findViewById(R.id.btnCacheStrategy);
        cacheStrategyLayout = (LinearLayout) findViewById(R.id.layoutCacheStrategy);
        cacheStrategyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cacheStrategyLayout.setVisibility(cacheStrategyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Initial strategy is auto (3); player already exists, which setCacheStrategy needs
        // because it calls player.setConfig.
        setCacheStrategy(3); // 初始化缓存策略为AUTO
        fastRadioButton = (Button) findViewById(R.id.radio_btn_fast);
        fastRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCacheStrategy(1);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        smoothRadioButton = (Button) findViewById(R.id.radio_btn_smooth);
        smoothRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCacheStrategy(2);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        autoRadioButton = (Button) findViewById(R.id.radio_btn_auto);
        autoRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCacheStrategy(3);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        View progressBar = findViewById(R.id.play_progress);
        // Live hides the progress bar and stop button; on-demand hides the cache strategy button.
        if (playerType == 2)
        {
            progressBar.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        }
        else if (playerType == 3)
        {
            cacheStrategyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the URL passes validatePlayUrl and player.startPlay returns 0;
     * callers store the result in isPlaying.
     */
    private boolean startPlay() {
        String playUrl = getIntent().getStringExtra("url");
        LogUtils.e("URL=" + playUrl);
        if (!validatePlayUrl(playUrl)) {
            return false;
        }
        resetLog();
        int[] ver = TXLivePlayer.getSDKVersion();
        if (ver != null && ver.length >= 3) {
            logBuffer.append(String.format("rtmp sdk version:%d.%d.%d ", ver[0], ver[1], ver[2]));
            logText.setText(logBuffer);
        }
        // The pause icon is set before starting and reset to the play icon if the start fails.
        playButton.setBackgroundResource(R.drawable.play_pause);
        // View, listener and all settings are pushed on every start, because stopPlay clears the
        // listener.
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(hardwareDecode);
        player.setRenderRotation(renderRotation);
        player.setRenderMode(renderMode);
        player.setConfig(playConfig);
        int result = player.startPlay(playUrl, playType);
        // A result of -2 gets its own toast and then falls into the general failure path below.
        if (result == -2) {
            Toast.makeText(getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            playButton.setBackgroundResource(R.drawable.play_start);
            return false;
        } else {
            logEvent(0, "点击播放按钮！播放类型：" + playType);
            showLoading();
            setStreamStopped(false);
            playStartTime = System.currentTimeMillis();
            return true;
        }
    }

    private void stopPlay() {
        // The listener is removed before stopping, so the stopped session sends no further
        // onPlayEvent callbacks; isPlaying and isPaused are left for the callers to reset.
        setStreamStopped(true);
        playButton.setBackgroundResource(R.drawable.play_start);
        hideLoading();
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Set before initViews because the play button click inside it runs startPlay, which reads
        // these values and playConfig.
        renderMode = 1;
        renderRotation = 0;
        playConfig = new TXLivePlayConfig();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running player; the video view is destroyed after the player stops.
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stream the user paused stays paused. On-demand resumes in place; live starts again
        // only if onStop stopped it while isPlaying stayed true, not on the first resume after
        // initViews started it.
        if (isPlaying && !isPaused) {
            if (playType == 2 || playType == 3 || playType == 4)
            {
                if (player != null)
                {
                    player.resume();
                }
            }
            else if (liveStopped)
            {
                isPlaying = startPlay();
            }
        }
        // Cleared on every resume so a later resume does not restart a stream that onStop didn't
        // stop.
        liveStopped = false;
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On-demand playback is paused in place; live playback is stopped and marked so onResume
        // restarts it, while isPlaying stays true.
        if (playType == 2 || playType == 3 || playType == 4)
        {
            if (player != null)
            {
                player.pause();
            }
        }
        else
        {
            stopPlay();
            liveStopped = true;
        }
        // Pairs with videoView.onResume in onResume.
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == 2004) {
            hideLoading();
            // Cost is measured from playStartTime set by the last successful startPlay.
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - playStartTime));
        } else if (event == 2005) {
            // While the user drags the seek bar, progress updates are dropped entirely.
            if (isSeeking) {
                return;
            }
            int progress = param.getInt("EVT_PLAY_PROGRESS"); //秒
            int duration = param.getInt("EVT_PLAY_DURATION"); //秒
            long curtime = System.currentTimeMillis();
            // Updates closer than 500 ms are dropped: with accepted updates at 1000 and 1300 ms,
            // the second is ignored. Math.abs also skips a stamp that lies ahead of the current
            // time.
            if (Math.abs(curtime - lastProgressTime) < 500) {
                return;
            }
            lastProgressTime = curtime;
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            if (currentTimeView != null) {
                currentTimeView.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (durationView != null) {
                durationView.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (seekBar != null) {
                // The maximum is refreshed on each accepted update from the reported duration.
                seekBar.setMax(duration);
            }
            // Progress updates return here, so they never reach the event log below.
            return;
        } else if (event == 2006 || event == -2301) {
            // Playback is torn down and state reset exactly as the stop button does.
            stopPlay();
            isPlaying = false;
            isPaused = false;
            if (currentTimeView != null) {
                currentTimeView.setText("00:00");
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        } else if (event == 2007) {
            showLoading();
        }
        // Every event not returned above is appended to the log, including codes matched by none
        // of the branches.
        logEvent(event, param.getString("EVT_DESCRIPTION"));
        // The on-screen log is refreshed only while visible; the log button copies the buffer when
        // it opens.
        if (scrollView.getVisibility() == View.VISIBLE) {
            logText.setText(logBuffer);
            scrollLogToBottom(scrollView, logText);
        }
        // Any negative event shows the same toast; activity is a base-class field checked for null
        // first.
        if (event < 0) {
            if (activity != null) {
                LogUtils.e(">>>Event:" + param.getString("EVT_DESCRIPTION"));
                showToast("直播间未开启");
            }
        } else if (event == 2004) {
            hideLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // formatStatus comes from the base class; the formatted status replaces the log view's
        // text on each call.
        String log = formatStatus(bundle);
        logView.setText(log);
        LogUtils.e("Current status, CPU:" + bundle.getString("CPU_USAGE") +
                ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + bundle.getInt("VIDEO_FPS") +
                ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * The cast requires the loading image's drawable to be an AnimationDrawable.
     */
    private void showLoading() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImageView.getDrawable()).start();
        }
    }

    private void hideLoading() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingImageView.getDrawable()).stop();
        }
    }

    public void setCacheStrategy(int nCacheStrategy) {
        // Repeating the current strategy does nothing; an unknown value is stored but changes no
        // config.
        if (cacheStrategy == nCacheStrategy)
            return;
        cacheStrategy = nCacheStrategy;
        switch (nCacheStrategy) {
            // Fixed fast mode: auto-adjust with minimum and maximum both 1.0, so the cache cannot
            // grow.
            case 1:              //极速
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(1.0f);
                playConfig.setMinAutoAdjustCacheTime(1.0f);
                player.setConfig(playConfig);
                break;
            case 2:            //流畅
                // Smooth mode turns auto-adjust off and fixes the cache at 5.0.
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(5.0f);
                player.setConfig(playConfig);
                break;
            case 3:            //自动
                // Auto mode lets the cache adjust between 1.0 and 5.0.
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(5.0f);
                playConfig.setMinAutoAdjustCacheTime(1.0f);
                player.setConfig(playConfig);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the cache strategy panel, as the three strategy buttons do after choosing.
        cacheStrategyLayout.setVisibility(View.GONE);
    }

}
