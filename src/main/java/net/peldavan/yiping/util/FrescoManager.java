/*
 * Builds the app's Fresco image-pipeline configuration and loads images into SimpleDraweeView
 * widgets. getImagePipelineConfig creates one shared config on its first call, with memory caches
 * sized from the heap and a disk cache under external storage; later calls return that same
 * object. The hierarchy builders pair an optional placeholder with a loading drawable and optional
 * circle or corner rounding, and the resource-based ones fetch the placeholder through
 * getDrawaleById, which retries after an out-of-memory error. The setImageUri overloads route
 * string, Uri, low-resolution and sized requests into either a plain setImageURI call or a resized
 * ImageRequest controller.
 */
package net.peldavan.yiping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import net.peldavan.yiping.R;

public class FrescoManager {
    // 操作内存使用到int最大 一般手机都足够用了
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * Example: a 268435456-byte heap limit gives 268435456 / 5 = 53687091 bytes, used as both the
     * total memory-cache size and the eviction-queue size.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 5;// 是MAX_HEAP_SIZE的1/5.

    /**
     * 1048576 bytes, the largest single entry the memory cache will accept.
     */
    private static final int MAX_MEMORY_CACHE_SINGELFILE_SIZE = 1048576;// 1M

    private static final int MAX_MEMORY_CLEAR_COUNT = 5;// 一次最多清除5个

    private static final int MAX_MEMORY_CACHE_COUNT = 20;// 内存缓存中总图片的最大数量

    /**
     * 100 × 1048576 = 104857600 bytes. The low-space and very-low-space limits below replace it
     * when the device reports little free disk.
     */
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1048576;// 总量100M

    private static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1048576;// 一般30M

    private static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1048576;// 少于10M的时候

    /**
     * The path is relative to the external storage directory. It is not final because
     * getImagePipelineConfig(context, cacheDir) can replace it, which only matters before the
     * shared config is first built.
     */
    private static String DEFAULT_CACHE_DIR = "mll/image/cache";// 默认本地保存路径

    /**
     * Built lazily on the first getImagePipelineConfig call and returned unchanged after that.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    public static ImagePipelineConfig getImagePipelineConfig(Context context, String cacheDir) {
        // A null or empty cacheDir keeps the current directory name.
        if (!TextUtils.isEmpty(cacheDir)) {
            DEFAULT_CACHE_DIR = cacheDir;
        }
        // If the config already exists, the new directory name is stored but never applied, so a
        // custom cacheDir has to be passed on the very first call.
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context) {
        /* 1、配置内存缓存 */
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,// 内存缓存中总图片的最大大小,以字节为单位。
                MAX_MEMORY_CACHE_COUNT,// 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,// 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                MAX_MEMORY_CLEAR_COUNT,// 内存缓存中准备清除的总图片的最大数量。
                MAX_MEMORY_CACHE_SINGELFILE_SIZE);// 内存缓存中单个图片的最大大小。

        // One Supplier instance serves both the decoded-bitmap and the encoded memory caches
        // below, so both get exactly the same limits.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        // The cache folder is created only when external storage is mounted, but the disk cache
        // config below points at the external storage path either way.
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {// 如果有外置sd卡
            File appCacheDir = new File(Environment.getExternalStorageDirectory(), DEFAULT_CACHE_DIR);
            if (appCacheDir != null && !appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }

        /* 2、配置硬盘缓存 */

        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(DEFAULT_CACHE_DIR).setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        /* 3、创建ImagePipelineConfig */
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig
                .newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)// 内存缓存配置（一级缓存，已解码的图片）
                .setEncodedMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)// 内存缓存配置（一级缓存，未解码的图片）
                .setMainDiskCacheConfig(diskCacheConfig);// 本地缓存配置

        return configBuilder.build();
    }

    /**
     * The placeholder is stretched with FIT_XY and set only when the resource could be loaded. The
     * loading drawable is always set and scaled with CENTER_INSIDE, which never enlarges it.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(@NonNull Context context,
            @DrawableRes int placeId) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        /** 设置占位符 */
        Drawable drawable = getDrawaleById(context, placeId);
        if (drawable != null) {
            builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
        }

        /** 设置加载进度图片 */
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),
                ScalingUtils.ScaleType.CENTER_INSIDE);

        return builder.build();
    }

    /**
     * Same as the two-argument form, except that scaleType applies to both the placeholder and the
     * final image instead of FIT_XY.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(@NonNull Context context,
            @DrawableRes int placeId, ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        /** 设置占位符 */
        Drawable drawable = getDrawaleById(context, placeId);
        if (drawable != null) {
            builder.setPlaceholderImage(drawable, scaleType);
        }

        /** 设置加载进度图片 */
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),
                ScalingUtils.ScaleType.CENTER_INSIDE);
        builder.setActualImageScaleType(scaleType);
        return builder.build();
    }

    /**
     * The placeholder is an in-memory bitmap, so there is no resource lookup or out-of-memory
     * retry here, and the result is cropped to a circle.
     */
    public static GenericDraweeHierarchy getRoundGenericDraweeHierarchy(@NonNull Context context,
            Bitmap bitmap) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(new BitmapDrawable(context.getResources(), bitmap),
                        ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),
                        ScalingUtils.ScaleType.CENTER_INSIDE).setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /**
     * Circular variant that fits a resource placeholder with FIT_CENTER.
     */
    public static GenericDraweeHierarchy getRoundGenericDraweeHierarchy(@NonNull Context context,
            @DrawableRes int placeId) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        /** 设置占位符 */
        Drawable drawable = getDrawaleById(context, placeId);
        if (drawable != null) {
            builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_CENTER);
        }

        /** 设置加载进度图片 */
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),
                ScalingUtils.ScaleType.CENTER_INSIDE);

        builder.setRoundingParams(RoundingParams.asCircle());
        return builder.build();
    }

    /**
     * The same roundRadious is applied to all four corners.
     */
    public static GenericDraweeHierarchy getRoundCornerGenericDraweeHierarchy(
            @NonNull Context context, @DrawableRes int placeId, float roundRadious) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        /** 设置占位符 */
        Drawable drawable = getDrawaleById(context, placeId);
        if (drawable != null) {
            builder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_CENTER);
        }

        /** 设置加载进度图片 */
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),
                ScalingUtils.ScaleType.CENTER_INSIDE);

        builder.setRoundingParams(RoundingParams.fromCornersRadius(roundRadious));
        return builder.build();
    }

    // 处理OOM
    private static Drawable getDrawaleById(Context context, int ResId) {
        // Makes two attempts. On an out-of-memory error it clears Fresco's memory caches and
        // requests a GC before trying again. If the second try also fails it returns null, and
        // callers then skip the placeholder. This recovery path uses Fresco's pipeline, so Fresco
        // must already be initialized.
        Drawable result = null;
        try {
            result = context.getResources().getDrawable(ResId);
        } catch (OutOfMemoryError e) {
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();

            try {
                result = context.getResources().getDrawable(ResId);
            } catch (OutOfMemoryError e2) {
                Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
            }
        }

        return result;
    }

    /**
     * 显示图片，地址为空时显示默认图
     * 
     * @param draweeView
     * @param uriString
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull String uriString) {
        // A null or empty string shows the bundled default_small image instead of loading
        // anything.
        if (draweeView != null && !TextUtils.isEmpty(uriString)) {
            setImageUri(draweeView, Uri.parse(uriString));
        } else {
            draweeView.setImageResource(R.mipmap.default_small);
        }
    }

    /**
     * 显示缩放后的图片
     * 
     * @param draweeView
     * @param uriString
     * @param targetSize
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull String uriString,
            @NonNull int[] targetSize) {
        // Unlike the two-argument form, an empty string leaves the view untouched. A size that is
        // not two positive values falls back to loading without resizing.
        if (draweeView != null && !TextUtils.isEmpty(uriString)) {
            if (targetSize != null && targetSize.length >= 2 && targetSize[0] > 0 && targetSize[1] > 0) {
                setImageUri(draweeView, Uri.parse(uriString), targetSize);
            } else {
                setImageUri(draweeView, Uri.parse(uriString));
            }
        }
    }

    /**
     * 
     * @param draweeView
     * @param uri
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull Uri uri) {
        if (draweeView != null && uri != null && !"".equals(uri)) {
            // Passing a null size sends the call to the plain setImageURI branch of the overload
            // below.
            setImageUri(draweeView, uri, null);
        }
    }

    /**
     * 显示缩放后的图片
     * 
     * @param draweeView
     * @param uri
     * @param targetSize
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull Uri uri,
            @NonNull int[] targetSize) {
        if (draweeView != null && uri != null && !"".equals(uri)) {
            // Resizing is used only when the array has at least two entries and the first two are
            // above 0. For example, {500, 200} is decoded at about 500 by 200, while {0, 200} or
            // null loads at full size.
            if (targetSize != null && targetSize.length >= 2 && targetSize[0] > 0 && targetSize[1] > 0) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(targetSize[0], targetSize[1]))
                        .setAutoRotateEnabled(true).build();
                // Passing the view's current controller lets Fresco reuse it rather than build a
                // fresh one on every call.
                @SuppressWarnings("deprecation")
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController()).setImageRequest(request).build();
                draweeView.setController(controller);
            } else {
                // Without resizing, the view's own setImageURI builds the request.
                draweeView.setImageURI(uri);
            }
        }
    }

    /**
     * 显示图片 (小图地址不为空时显示小图，否则显示原图)
     * 
     * @param draweeView
     * @param uriString
     * @param lowUriString
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull String uriString,
            @NonNull String lowUriString) {
        // Delegates with no target size, so the image loads without resizing.
        setImageUri(draweeView, uriString, lowUriString, null);
    }

    /**
     * 显示缩放后的图片 (小图地址不为空时显示小图，否则显示原图)
     * 
     * @param draweeView
     * @param uriString
     * @param lowUriString
     * @param targetSize
     */
    public static void setImageUri(@NonNull SimpleDraweeView draweeView, @NonNull String uriString,
            @NonNull String lowUriString, @NonNull int[] targetSize) {
        Uri realUrl = null;
        // The low-resolution address wins whenever it is non-empty. Example: low "" and full
        // "a.jpg" loads a.jpg. If both are empty, nothing is loaded and the view is left as it
        // was.
        if (!TextUtils.isEmpty(lowUriString)) {
            realUrl = Uri.parse(lowUriString);
        } else if (!TextUtils.isEmpty(uriString)) {
            realUrl = Uri.parse(uriString);
        }

        if (draweeView != null && realUrl != null) {
            // Uses the same size rule and controller reuse as the Uri overload above.
            if (targetSize != null && targetSize.length >= 2 && targetSize[0] > 0 && targetSize[1] > 0) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(realUrl)
                        .setResizeOptions(new ResizeOptions(targetSize[0], targetSize[1]))
                        .setAutoRotateEnabled(true).build();
                @SuppressWarnings("deprecation")
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController()).setImageRequest(request).build();
                draweeView.setController(controller);
            } else {
                draweeView.setImageURI(realUrl);
            }
        }
    }
}
