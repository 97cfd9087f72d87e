/*
 * Shows a date picker dialog over the current activity and reports the chosen day to a listener as
 * a yyyy-MM-dd string. The dialog starts at today, or at defaultDate when it parses. minDate and
 * maxDate, when not empty, are converted by DateUtils.getMillisecond and bound the selectable
 * range. One static formatter in the same pattern both parses the default and formats the result.
 */
package com.rallerel.frame.utils;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.rallerel.frame.inter.DatePickerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerUtils {
    private final static String FORMAT = "yyyy-MM-dd";

    /**
     * Shared by parsing and formatting; it uses the device's default locale and time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);

    public static void pickerDateDefault(String defaultDate, final String minDate, String maxDate, final DatePickerListener listener) {
        // Calendar months are zero-based, as DatePickerDialog expects, so no month adjustment is
        // made in either direction.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(defaultDate)) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(defaultDate));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(AppManager.newInstant().currentActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar keeps the current time of day and only its date fields are
                // replaced; the formatter drops the time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // A null listener is allowed, and the picked date is then discarded.
                if (listener != null) {
                    listener.picker(sdf.format(calendar.getTime()));
                }
            }
        }, year, month, day);
        if (!TextUtils.isEmpty(maxDate)){
            dialog.getDatePicker().setMaxDate(DateUtils.getMillisecond(maxDate, FORMAT));
        }
        if (!TextUtils.isEmpty(minDate)){
            dialog.getDatePicker().setMinDate(DateUtils.getMillisecond(minDate, FORMAT));
        }
        dialog.show();
    }
}
