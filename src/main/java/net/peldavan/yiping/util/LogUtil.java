package net.peldavan.yiping.util;

import android.content.Context;
import android.util.Log;

import net.peldavan.yiping.control.MyApplication;

/**
 * 日志工具：只有清单里的 log.switch 为 on 时才输出
 */
public class LogUtil {
    private static final String ON = "on";

    /**
     * @param isPrint 这一行是否输出
     */
    public static void d(Context context, String tag, String msg, boolean isPrint) {
        // A line prints only when both the caller's flag and the global switch are on.
        if (isPrint && isLogOn()) {
            Log.d(tag, msg);
        }
    }

    public static void i(Context context, String tag, String msg, boolean isPrint) {
        if (isPrint && isLogOn()) {
            Log.i(tag, msg);
        }
    }

    // logSwitch stays null until MyApplication has read it, which means off
    private static boolean isLogOn() {
        return ON.equals(MyApplication.logSwitch);
    }
}
