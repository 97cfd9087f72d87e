/*
 * Builds a TimePickerView in a bare activity set to a chosen 2021 date, with a listener that
 * stores the submitted time string. It drags the month wheel by a whole number of items and
 * presses submit. The tests check that the day is capped to the new month's length. They also
 * check that dragging before January wraps to December only when the wheel is cyclic.
 */
package com.rallerel.frame.plugin.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.rallerel.frame.R;
import com.rallerel.frame.widgets.TimePickerView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drags the month wheel of a TimePickerView that starts on the given day of 2021 and submits.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits 150 ms before each event so the drag stays slow, and stamps the event with the current
     * uptime.
     */
    private static void touch(WheelView wheel, long downTime, int action, float y) {
        idleFor(150);
        wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /**
     * Drags the wheel slowly by the given number of items (positive: towards later items).
     */
    private static void drag(WheelView wheel, int items) {
        // Treats the wheel as showing five items, so one item is a fifth of its height.
        int itemHeight = wheel.getHeight() / 5;
        float y = wheel.getHeight() / 2f;
        idleFor(150);
        long down = SystemClock.uptimeMillis();
        touch(wheel, down, MotionEvent.ACTION_DOWN, y);
        // The wheel starts scrolling past the touch slop and moves from there.
        y -= Math.signum(items) * (ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1);
        touch(wheel, down, MotionEvent.ACTION_MOVE, y);
        // Moving the finger up by one item height per step moves one item towards later ones. With
        // height 500 the centre is at y 250 and an item is 100. After the slop offset of s+1, a
        // one-item drag ends at y 250-(s+1)-100.
        for (int i = 0; i < Math.abs(items); i++) {
            y -= Math.signum(items) * itemHeight;
            touch(wheel, down, MotionEvent.ACTION_MOVE, y);
        }
        // Repeats the last position so the final motion before the up covers no distance and the
        // wheel is not flung further.
        touch(wheel, down, MotionEvent.ACTION_MOVE, y);
        touch(wheel, down, MotionEvent.ACTION_UP, y);
        // One second for the wheel to settle on an item before submit reads it.
        idleFor(1000);
    }

    private static String pickAfterMonthDrag(boolean cyclic, int month, int day, int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerView picker = new TimePickerView(activity);
        Calendar calendar = Calendar.getInstance();
        // The month is a zero-based Calendar constant. The time is fixed at 10:00.
        calendar.set(2021, month, day, 10, 0);
        picker.setTime(calendar.getTimeInMillis());
        picker.setCyclic(cyclic);
        picker.setLabel(TimePickerView.TYPE_YEAR_MONTH_DAY, "年", "月", "日");
        // A one-element array lets the anonymous listener hand the result back out of the
        // callback.
        final String[] picked = new String[1];
        picker.setOnSelectListener(new TimePickerView.OnSelectListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void select(String time) {
                picked[0] = time;
            }
        });
        picker.start();
        activity.setContentView(picker);
        idleFor(100);
        drag((WheelView) picker.findViewById(R.id.month), items);
        // Submit is what calls select, so picked[0] is the string read back.
        picker.findViewById(R.id.btnSubmit).performClick();
        return picked[0];
    }

    @Test
    public void monthChangeLimitsTheDayToThatMonth() {
        // January 31 moved one month forward gives February, and 2021 February has 28 days, so the
        // day drops to 28.
        assertEquals("2021-02-28", pickAfterMonthDrag(true, Calendar.JANUARY, 31, 1));
    }

    @Test
    public void wheelEndWrapsWhenCyclicAndStopsOtherwise() {
        // Cyclic: one item back from January wraps to December, where day 31 is valid. Non-cyclic:
        // the wheel stops at January.
        assertEquals("2021-12-31", pickAfterMonthDrag(true, Calendar.JANUARY, 31, -1));
        assertEquals("2021-01-31", pickAfterMonthDrag(false, Calendar.JANUARY, 31, -1));
    }
}
