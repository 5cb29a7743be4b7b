/*
 * Two helpers that read from the given Context: one converts text sizes using the display metrics,
 * the other looks up application meta-data from the manifest.
 */
package net.peldavan.yiping.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ToolUtil {

    /**
     * sp 转 px，加 0.5 让调用方取整时四舍五入
     */
    public static float sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, 15sp at scaledDensity 1.5 is 22.5 px; adding 0.5 gives 23.0, so an int cast
        // yields 23 instead of 22.
        return spValue * scaledDensity + 0.5f;
    }

    /**
     * 读取清单里 application 的 meta-data，没有时返回 null
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
