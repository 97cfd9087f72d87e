/*
 * Each test builds a picker against a freshly set-up host activity and then fetches the system
 * dialog it showed from ShadowDialog. The test checks the initial value parsed from text, changes
 * the value in the dialog, presses the positive button and compares the string the listener
 * received, which is kept in the shared one-slot array picked.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.inter.DatePickerListener;
import com.rallerel.frame.inter.TimePickerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The date and time builders show the system pickers on the current screen and hand back text.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    public static class Host extends BaseActivity {
    }

    /**
     * A one-slot array lets the anonymous listeners store their result; each test overwrites it.
     */
    private final String[] picked = new String[1];

    @Test
    public void datePickerStartsOnTheDateKeepsToItsBoundAndReportsThePick() {
        // No activity is passed to the builders, so setup alone is enough and the host reference
        // is not kept.
        Robolectric.buildActivity(Host.class).setup();
        DatePicker.builder().setDate("2020-02-10").setMaxDate("2020-12-31").setListener(new DatePickerListener() {
            @Override
            public void picker(String date) {
                picked[0] = date;
            }
        }).build();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        android.widget.DatePicker view = dialog.getDatePicker();
        // DatePicker months are zero-based, so the parsed February reads as month 1 here.
        assertEquals("2020-1-10", view.getYear() + "-" + view.getMonth() + "-" + view.getDayOfMonth());
        // Month 5 of the following year lies past the maximum date, so the picker clamps it and
        // the listener receives the maximum date string.
        view.updateDate(2021, 5, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Queued main-thread work runs so that any posted callback has fired before picked is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("2020-12-31", picked[0]);
    }

    @Test
    public void timePickerStartsOnTheTimeAndReportsThePick() {
        Robolectric.buildActivity(Host.class).setup();
        TimePicker.builder().setTime("08:05").setListener(new TimePickerListener() {
            @Override
            public void picker(String time) {
                picked[0] = time;
            }
        }).build();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = shadowOf(dialog);
        // Hour and minute are read back as plain ints, so 08:05 shows here as 8:5.
        assertEquals("8:5", shadow.getHourOfDay() + ":" + shadow.getMinute());
        // The builder asks for a 24-hour dialog.
        assertTrue(shadow.getIs24HourView());
        dialog.updateTime(21, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No looper idle comes before this check, so the listener must have been called during the
        // click itself.
        assertEquals("21:30", picked[0]);
    }
}
