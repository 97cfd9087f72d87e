/*
 * Runs an SMS-code countdown on a button. start() disables the button and the optional input, then
 * a tick that reposts itself on the main looper shows the tip text with the seconds left once a
 * second. restore() re-enables both when the count reaches zero or reset() is called. The setters
 * must come before start(), because tick and restore read clickView and tipText directly.
 */
package com.rallerel.frame.builder;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的倒计时。start() 后按钮与输入框不可用，按钮显示提示文字和剩余秒数，
 * 倒计时结束或 reset() 后恢复
 */
public class SendMessage {

    private TextView clickView;
    private EditText inputView;
    private String tipText;
    private int time = 60;
    private int secondsLeft;
    /**
     * Every view change runs on the main thread, so reset() may be called from a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With time 3 the button shows (3s), (2s) and (1s) one second apart, then restores on
            // the fourth tick; a time of zero or less restores at once.
            if (secondsLeft <= 0) {
                restore();
            } else {
                clickView.setText(tipText + "(" + secondsLeft + "s)");
                secondsLeft--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static SendMessage newInstant() {
        return new SendMessage();
    }

    public SendMessage setClickView(TextView clickView) {
        this.clickView = clickView;
        return this;
    }

    /**
     * 倒计时期间不可修改的输入框（手机号）
     */
    public SendMessage setInputView(EditText inputView) {
        this.inputView = inputView;
        return this;
    }

    /**
     * 按钮平时显示的文字
     */
    public SendMessage setTipText(String tipText) {
        this.tipText = tipText;
        return this;
    }

    /**
     * @param time 倒计时秒数
     */
    public SendMessage setTime(int time) {
        this.time = time;
        return this;
    }

    /**
     * 开始倒计时，须在主线程调用
     */
    public void start() {
        // Drops a pending tick, so calling start() again restarts the count instead of running two
        // chains of ticks.
        handler.removeCallbacks(tick);
        secondsLeft = time;
        clickView.setEnabled(false);
        if (inputView != null) {
            inputView.setEnabled(false);
        }
        // The first tick runs synchronously, so the label changes before start() returns.
        tick.run();
    }

    /**
     * 停止倒计时并恢复按钮，如验证码发送失败时
     */
    public void reset() {
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removed again on the main thread in case a tick was posted between the first
                // removal and this runnable running.
                handler.removeCallbacks(tick);
                restore();
            }
        });
    }

    private void restore() {
        clickView.setText(tipText);
        clickView.setEnabled(true);
        if (inputView != null) {
            inputView.setEnabled(true);
        }
    }
}
