/*
 * Formats Date values, re-formats or parses date strings with a new SimpleDateFormat on every
 * call, and renders elapsed time for display. Parse failures are printed and turned into fallbacks
 * (the input string, or 0) rather than thrown.
 */
package com.rallerel.frame.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * Millisecond units for the thresholds in parseTime; HOUR is 3,600,000.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按同一格式重新格式化，如"2017-1-5 8:3"转为"2017-01-05 08:03"
     */
    public static String format(String time, String pattern) {
        return format(time, pattern, pattern);
    }

    /**
     * 按inPattern解析后以outPattern格式化，解析失败时原样返回
     */
    public static String format(String time, String inPattern, String outPattern) {
        try {
            return format(new SimpleDateFormat(inPattern).parse(time), outPattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * 某年某月的天数，month从1开始
     */
    public static int getDayNum(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based, so month 2 becomes 1, and clear() drops the current time
        // fields first; getDayNum(2016, 2) returns 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间字符串转毫秒，解析失败返回0
     */
    public static long getMillisecond(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is also the value of 1970-01-01T00:00Z, so callers cannot tell that instant apart
            // from a failure.
            return 0;
        }
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 发布时间（毫秒）显示：刚刚、N分钟前、N小时前，超过一天显示 yyyy-MM-dd HH:mm
     */
    public static String parseTime(long time) {
        // A future time gives a negative diff and shows 刚刚; division truncates, so a diff of
        // 150,000 ms shows 2分钟前 and 7,199,999 ms shows 1小时前.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        }
        return format(new Date(time), "yyyy-MM-dd HH:mm");
    }
}
