/*
 * One SendMessage is built per test from fields, bound to a button and a phone field.
 * Robolectric's paused main looper acts as the clock, so idle moves the countdown one tick per
 * second. The first test runs a 3-second countdown to the end. The second stops a 60-second
 * countdown from another thread and then restarts it.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SMS-code button's countdown, set up as LoginActivity sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Button code = new Button(app);
    private final EditText phone = new EditText(app);
    /**
     * The tip text is the label that the countdown suffixes with the remaining seconds and shows
     * again at the end.
     */
    private final SendMessage sendMessage = SendMessage.newInstant().setClickView(code).setInputView(phone).setTipText("获取验证码");

    /**
     * Advances the main looper's clock by whole seconds and runs every task due in that span; with
     * zero it only runs what is already due.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownWithTheButtonDisabledThenRestores() {
        // The full 3 s label is visible before any idle, so start draws the first tick
        // synchronously.
        sendMessage.setTime(3).start();
        assertEquals("获取验证码(3s)", code.getText().toString());
        assertFalse(code.isEnabled());
        assertFalse(phone.isEnabled());
        idle(1);
        assertEquals("获取验证码(2s)", code.getText().toString());
        idle(1);
        assertEquals("获取验证码(1s)", code.getText().toString());
        assertFalse(code.isEnabled());
        // At zero the suffix is dropped and both views are enabled again.
        idle(1);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        assertTrue(phone.isEnabled());
    }

    @Test
    public void resetFromTheWorkerThreadStopsTheCountdown() throws Exception {
        sendMessage.setTime(60).start();
        idle(1);
        // LoginActivity resets from its background handler when sending the code fails.
        Thread worker = new Thread(sendMessage::reset);
        worker.start();
        worker.join();
        // idle(0) runs anything the reset left on the main looper without moving the clock.
        idle(0);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        assertTrue(phone.isEnabled());
        // Five more seconds pass with no change, so the old countdown's ticks no longer alter the
        // label.
        idle(5);
        assertEquals("获取验证码", code.getText().toString());
        // A new start counts from the full time again.
        sendMessage.start();
        assertEquals("获取验证码(60s)", code.getText().toString());
    }
}
