/*
 * Countdown timer that writes the remaining time into the given TextView on each tick, formatted
 * by TimeUtils.formatDuration, and shows an ended message when it finishes.
 */
package ks.cos.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class ActivityCountdownTimer extends CountDownTimer {

    private TextView textView;

    public ActivityCountdownTimer(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
    }

    @Override
    public void onFinish() {
        textView.setText("活动已结束");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText("距活动结束" + TimeUtils.formatDuration(millisUntilFinished));
    }
}
