/*
 * Duration and date formatting helpers, each creating its own SimpleDateFormat on every call.
 */
package ks.cos.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 将以毫秒为单位的时间段转换为 Day:Hour:Minute:Second 格式，省略为零的前导单位
     *
     * @param ms 毫秒
     * @return 返回字符串格式为Day:Hour:Minute:Second
     */
    public static String formatDuration(long ms) {
        // The sub-second remainder is dropped, and each unit is the total minus the larger units;
        // for example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, so "1:1:1:1".
        long totalSeconds = ms / 1000L;

        long day = totalSeconds / 86400L;
        long hour = totalSeconds / 3600L - 24L * day;
        long minute = totalSeconds / 60L - 60L * hour - 24L * day * 60L;
        long second = totalSeconds - 60L * minute - 60L * hour * 60L - 24L * day * 60L * 60L;

        // Only leading zero units are omitted and no unit is zero-padded; for example, 3605000 ms
        // gives "1:0:5".
        if (day > 0L) {
            return day + ":" + hour + ":" + minute + ":" + second;
        }
        if (hour > 0L) {
            return hour + ":" + minute + ":" + second;
        }
        if (minute > 0L) {
            return minute + ":" + second;
        }
        return "" + second;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDateDots(long time) {
        return formatDate(new Date(time), "yyyy.MM.dd");
    }

}
