package net.peldavan.yiping.util;

/**
 * String constants: one cache name plus the entry keys used with it, each key equal to its own
 * field name.
 */
public class CacheKey {

    public static final String CACHENAME = "YIPING_CACHE";
    public static final String getNewsFirst = "getNewsFirst";
    public static final String getAllData = "getAllData";
    public static final String getRecommend = "getRecommend";
    public static final String getAll = "getAll";
    public static final String getMeList = "getMeList";
}
