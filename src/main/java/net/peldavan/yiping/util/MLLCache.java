package net.peldavan.yiping.util;

import android.content.Context;

import java.io.File;

/**
 * A named cache: a folder of that name under the app's cache directory.
 */
public class MLLCache {
    private final File mCacheDir;

    private MLLCache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            // mkdirs also creates missing parent folders, so a name containing slashes makes
            // nested folders.
            mCacheDir.mkdirs();
        }
    }

    public static MLLCache get(Context ctx, String cacheName) {
        return new MLLCache(new File(ctx.getCacheDir(), cacheName));
    }
}
