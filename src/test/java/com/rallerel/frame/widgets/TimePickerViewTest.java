package com.rallerel.frame.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.plugin.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    public static class Host extends BaseActivity {
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void turningTheMonthWheelKeepsTheDayInThatMonth() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final String[] selected = new String[1];
        TimePickerView picker = new TimePickerView(host);
        picker.setLabel(TimePickerView.TYPE_YEAR_MONTH_DAY, "年", "月", "日");
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2020, Calendar.JANUARY, 31);
        picker.setTime(time.getTimeInMillis());
        picker.setOnSelectListener(new TimePickerView.OnSelectListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void select(String time) {
                selected[0] = time;
            }
        });
        picker.start();
        host.setContentView(picker);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, picker.findViewById(R.id.lhour).getVisibility());

        // Drag the month wheel up by one row: January 31st becomes February, which has 29 days.
        WheelView month = (WheelView) picker.findViewById(R.id.month);
        int row = month.getHeight() / 5;
        float y = month.getHeight() / 2f;
        float start = y - ViewConfiguration.get(host).getScaledTouchSlop() - 1;
        touch(month, MotionEvent.ACTION_DOWN, y);
        touch(month, MotionEvent.ACTION_MOVE, start);
        touch(month, MotionEvent.ACTION_MOVE, start - row);
        touch(month, MotionEvent.ACTION_UP, start - row);
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2020-02-29", selected[0]);
    }
}
