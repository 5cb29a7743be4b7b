/*
 * Reacts to system low-memory and trim-memory notifications by clearing Fresco's in-memory image
 * caches and requesting a garbage collection. It only takes effect once registered as component
 * callbacks, and configuration changes are ignored.
 */
package net.peldavan.yiping.control;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 全局监听内存低的时候，清除缓存的信息
 */
public class MemeryCallBack implements ComponentCallbacks2 {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Log.i("onLowMemory", "=========> 低內存警告！！！！！");
        checkCacheSize();
    }

    @Override
    public void onTrimMemory(int level) {

        Log.i("onTrimMemory", "=========> 內存警告！！！！！");
       // The trim level is not inspected, so caches are cleared at every level, including the
       // mildest ones.
       checkCacheSize();
    }

    public void checkCacheSize() {
        //Clear the Bitmap memory cache
        Fresco.getImagePipeline().clearMemoryCaches();
        System.gc();
        Log.i("memery", "=========> 释放缓存y");
    }
}
