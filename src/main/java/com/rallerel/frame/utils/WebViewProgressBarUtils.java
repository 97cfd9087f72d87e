/*
 * Animates a ProgressBar from a Timer thread so it moves smoothly between the WebView's coarse
 * progress reports. update() stores the real progress scaled by 1000 into realProgress, and every
 * 50 ms handle() moves the displayed tempProgress toward it. When tempProgress reaches
 * MAX_PROGRESS, the task stops and the bar fades out. release() stops the timer.
 */
package com.rallerel.frame.utils;

import android.widget.ProgressBar;

import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewProgressBarUtils {

    /**
     * The bar works in thousandths of a percent: WebView progress 0–100 maps to 0–100000.
     */
    private static final int MAX_PROGRESS = 100 * 1000;
    private static final long PERIOD = 50;
    private ProgressBar progressBar;

    private Timer timer;
    private int realProgress;
    private int tempProgress;

    private TimerTask timerTask;

    private WebViewProgressBarUtils(ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.progressBar.setMax(MAX_PROGRESS);
        this.progressBar.setProgress(1);
        timer = new Timer();
        reset();
    }

    private static final int DEFAULT_SPEED = 1000;

    private int getSpeed() {
        // The step grows with the gap. Example: realProgress 50000 and tempProgress 17000 give a
        // gap of 33000, and 33 % 5 + 1 = 4, so the step is 4000. A gap of 40000 gives 40 % 5 + 1 =
        // 1, so the step is 1000.
        if (tempProgress >= realProgress) return 1;
        return ((realProgress - tempProgress) / DEFAULT_SPEED % 5 + 1) * DEFAULT_SPEED;
    }

    private void handle() {
        if (tempProgress >= MAX_PROGRESS) {
            timerTask.cancel();
            hideProgressbar(false);
        } else if (tempProgress <= realProgress) {
            tempProgress += getSpeed();
            progressBar.setProgress(tempProgress);
        } else if (tempProgress <= 80 * 1000) {
            tempProgress += 100;
            progressBar.setProgress(tempProgress);
        } else if (tempProgress > 80 * 1000 && tempProgress <= 80 * 1000) {
            tempProgress += 50;
            progressBar.setProgress(tempProgress);
        } else {
            tempProgress += 10;
            progressBar.setProgress(tempProgress);
        }

    }

    public static WebViewProgressBarUtils newInstant(ProgressBar progressBar) {
        return new WebViewProgressBarUtils(progressBar);
    }

    /**
     * Restarts from 0 and shows the bar again. It replaces the scheduled task on the same timer,
     * so only one task runs, starting at once.
     */
    private void reset() {
        this.realProgress = 0;
        this.tempProgress = 0;
        showProgressbar();
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    handle();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.cancel();
                }
            }
        };
        timer.schedule(timerTask, 0, PERIOD);
    }

    public void hideProgressbar(boolean onDelay) {
        if (onDelay) {
            ViewPropertyAnimator.animate(progressBar).alpha(0).setDuration(10);
        } else {
            ViewPropertyAnimator.animate(progressBar).alpha(0).setDuration(600);
        }
    }

    /**
     * Timer.cancel() ends the timer thread. Later calls are harmless, since both fields are
     * null-checked.
     */
    public void release() {
        if (timerTask != null) timerTask.cancel();
        timerTask = null;
        if (timer != null) timer.cancel();
        timer = null;
    }

    public void showProgressbar() {
        ViewPropertyAnimator.animate(progressBar).alpha(1).setDuration(10);
    }

    public void update(int newprogress, String url) {
        int scaledProgress = newprogress * 1000;
        // A lower value than the last report means a new page has started, so the animation
        // restarts from 0. Example: update(40) then update(10) gives 10000 < 40000, which triggers
        // reset().
        if (scaledProgress < realProgress) {
            reset();
        }
        realProgress = scaledProgress;
    }
}
