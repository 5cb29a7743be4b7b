/*
 * Checks DateUtil.getTimeBefor's relative-time text at each unit boundary, and Utility's
 * mobile-number and email checks, including null input.
 */
package net.peldavan.yiping.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static long now() {
        // Whole seconds since the epoch, the unit getTimeBefor takes.
        return System.currentTimeMillis() / 1000;
    }

    /** The text for a time so many seconds ago, asked again if the clock passed a second meanwhile. */
    private static String before(long seconds) {
        long t;
        String text;
        // If the second ticks between reading t and getTimeBefor reading the clock, the elapsed
        // time grows by one. For example, before(59) could give "1分钟前". The loop retries until
        // both reads fall in the same second.
        do {
            t = now();
            text = DateUtil.getTimeBefor(t - seconds);
        } while (t != now());
        return text;
    }

    @Test
    public void timeBeforeShowsSecondsMinutesHoursOrDays() {
        assertEquals("1秒前", before(1));
        assertEquals("59秒前", before(59));
        // 60 s is the first minute. 3599 s is 59 min 59 s and still reads 59 minutes, so the text
        // rounds down.
        assertEquals("1分钟前", before(60));
        assertEquals("59分钟前", before(3599));
        assertEquals("1小时前", before(3600));
        // 86399 s rounds down to 23 hours and 86400 s is the first day. The extra 5 s on three
        // days are dropped.
        assertEquals("23小时前", before(86399));
        assertEquals("1天前", before(86400));
        assertEquals("3天前", before(3 * 86400 + 5));
    }

    @Test
    public void mobileAndEmailChecks() {
        // Eleven digits starting with 1 pass for the prefixes 13 and 19. The prefix 12, a leading
        // 2, ten or twelve digits, a letter and null all fail.
        assertTrue(Utility.isMobile("13800138000"));
        assertTrue(Utility.isMobile("19912345678"));
        assertFalse(Utility.isMobile("1380013800"));
        assertFalse(Utility.isMobile("138001380001"));
        assertFalse(Utility.isMobile("12800138000"));
        assertFalse(Utility.isMobile("23800138000"));
        assertFalse(Utility.isMobile("1380013800a"));
        assertFalse(Utility.isMobile(null));

        assertTrue(Utility.isEmail("yiping01@mail.example"));
        assertTrue(Utility.isEmail("a.b+c@news-site.example.com"));
        assertFalse(Utility.isEmail("yiping01mail.example"));
        assertFalse(Utility.isEmail("@mail.example"));
        // An email needs a dotted domain with a top-level part longer than one letter: "mail" and
        // "mail.e" both fail.
        assertFalse(Utility.isEmail("yiping01@mail"));
        assertFalse(Utility.isEmail("yiping01@mail.e"));
        assertFalse(Utility.isEmail(null));
    }
}
