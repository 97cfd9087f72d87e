/*
 * Shows a time picker dialog over the activity returned by AppManager, preset from an HH:mm
 * string, and hands the chosen time back to the listener as HH:mm. One static SimpleDateFormat
 * parses the default and formats the result.
 */
package com.rallerel.frame.utils;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.rallerel.frame.inter.TimePickerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerUtils {
    private final static String FORMAT = "HH:mm";

    private static SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);

    /**
     * Shows a time dialog on the current activity. Times in and out use HH:mm.
     */
    public static void pickerTimeDefault(String defaultTime, boolean is24HourView, final TimePickerListener listener) {
        Calendar calendar = Calendar.getInstance();
        // An empty or unparsable defaultTime leaves the dialog on the current time.
        if (!TextUtils.isEmpty(defaultTime)) {
            try {
                // Only hour and minute are read from the parsed date below, so its 1970 date part
                // does not matter.
                calendar.setTime(sdf.parse(defaultTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        TimePickerDialog dialog = new TimePickerDialog(AppManager.newInstant().currentActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                // Date and seconds keep the current values but are not formatted; hour 9, minute 5
                // gives "09:05".
                calendar.set(Calendar.MINUTE, minute);
                if (listener != null) {
                    listener.picker(sdf.format(calendar.getTime()));
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourView);
        dialog.show();
    }
}
