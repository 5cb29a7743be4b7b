/*
 * Formats timestamps as date strings, and as relative "seconds, minutes, hours or days ago" labels
 * in Chinese.
 */
package net.peldavan.yiping.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * timeLongs is in milliseconds since the epoch, as java.util.Date expects, and a new formatter
     * is created on each call.
     */
    public static String format(long timeLongs, String patterns) {
        SimpleDateFormat formatter = new SimpleDateFormat(patterns, Locale.getDefault());
        return formatter.format(new Date(timeLongs));
    }

    public static String format() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        return format.format(new Date());

    }

    /**
     * 把时间进行分段显示 多少秒，分，时，天前。
     */
    public static String getTimeBefor(long seconds) {
        // seconds is an epoch time in seconds, so the clock is divided by 1000 first. Example:
        // 5000 seconds ago gives 5000 / 3600 = 1, "1小时前". A future time gives a negative
        // difference, which is shown as 0秒前.
        long time = (System.currentTimeMillis() / 1000) - seconds;

        Log.d("tag","getTimeBefor里面的System.currentTimeMillis()="+System.currentTimeMillis()+",seconds="+seconds);
        if (time < 60)
            return Math.max(time, 0) + "秒前";
        else if (time >= 60 && (time < 60 * 60))
            return time / 60 + "分钟前";
        else if (time >= 60 * 60 && (time < 60 * 60 * 24))
            return time / (60 * 60) + "小时前";
        else
            return time / (60 * 60 * 24) + "天前";
    }

    public static int getCurrentYear() {
        return 1;
    }

    public static int getCurrentMonth() {
        return 2;
    }

    public static int getCurrentDay() {
        return 5;
    }
}
