/*
 * Format checks for phone numbers and e-mail addresses; each returns false for null instead of
 * throwing.
 */
package net.peldavan.yiping.util;

import java.util.regex.Pattern;

public class Utility {
    /** 大陆手机号：1 开头，第二位 3~9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
