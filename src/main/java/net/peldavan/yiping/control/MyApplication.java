/*
 * Application subclass that sets up process-wide services before any activity runs. The
 * constructor sets the share-platform keys. onCreate then initialises, in order, the share API,
 * Universal Image Loader, video thumbnail scaling, Fresco, xUtils, the log switch from manifest
 * metadata, the SQLite database and a Gson instance. Other classes reach this state through static
 * fields and getInstance, so they see null until onCreate has run. In particular, the DAO reads
 * mllCityDB.dbinstance, which is filled only when the MllDBHelper built here opens the database
 * and hands the connection back through setSQLiteDatabase.
 */
package net.peldavan.yiping.control;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.ccic365.videolibrary.JCVideoPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

import net.peldavan.yiping.R;
import net.peldavan.yiping.db.MllCityDB;
import net.peldavan.yiping.db.MllDBHelper;
import net.peldavan.yiping.util.FrescoManager;
import net.peldavan.yiping.util.ToolUtil;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Value of the log.switch manifest metadata; it stays null if reading that value fails.
     */
    public static String logSwitch;
    private static MyApplication mInstance = null;
    /**
     * Holds the opened database once onCreate has finished; MLLCityDBDAO takes its connection from
     * here.
     */
    public static MllCityDB mllCityDB = null;

    /**
     * Gson built at the end of onCreate, using the date format from the dateformat string
     * resource.
     */
    public Gson gson;
    /**
     * Runs when the process creates the Application, which is before onCreate, so the platform
     * keys are already set when UMShareAPI.get is called.
     */
    public MyApplication() {
        // 添加平台的配置
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // 添加新浪平台
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET","https://sns.whalecloud.com");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //分享
        UMShareAPI.get(this);
        //初始化ImageLoader
        initUniversalImageLoader();
        //设置视频缩略图拉伸填满控件
        JCVideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
        //Fresco管理器
        Fresco.initialize(this, FrescoManager.getImagePipelineConfig(this));

        //Xutils加载
        x.Ext.init(MyApplication.this);

        getLogSwitch();

        // Assigned only after the libraries above are initialised, so getInstance returns null
        // before this point.
        mInstance = this;

        //创建数据库
        mllCityDB = new MllCityDB("YiPing.db", 1, getApplicationContext());
        //创建MllDBHelper时，constructor中会调用getReadableDatabase创建或更新数据库
        new MllDBHelper(getApplicationContext(), null, mllCityDB);

         gson = getGson(getApplicationContext());

    }

    private void initUniversalImageLoader() {
        // Display defaults: a light grey placeholder while loading, the view reset before each
        // load, and caching in both memory and disk. RGB_565 decoding uses two bytes per pixel
        // instead of four.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder().
                        //加载中显示的图片
                        showImageOnLoading(new
                                ColorDrawable(Color.parseColor("#f0f0f0"))).
                        //加载前重置ImageView
                        resetViewBeforeLoading(true).
                        //缓存于内存
                        cacheInMemory(true).
                        //缓存到文件系统
                        cacheOnDisk(true).
                        //考虑Bitmap的EXIF信息
                        considerExifParams(true).
                        //设置如何对Bitmap进行解码
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                        //设定位图
                        bitmapConfig(Bitmap.Config.RGB_565).
                                build();
        //获得分配给应用的最大内存
        int maxMemory = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
        //内存缓存大小为最大内存的1/8
        int memoryCacheSize = 1024 * 1024 * maxMemory / 8;
        //文件
        String appDir = Environment.getExternalStorageDirectory().getPath() + "/jiecao/cache";
        // getMemoryClass reports megabytes, so 1024*1024*maxMemory/8 is an eighth of that budget
        // in bytes. For example, 64 gives 8,388,608 bytes (8 MB).
        DiskCache diskCache = null;
        // The cap is 50 * 1024 * 1024 = 52,428,800 bytes, the same figure that is passed to
        // diskCacheSize below.
        try {
            // 文件缓存不超过 50M
            diskCache = new LruDiskCache(new File(appDir), new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            // 打不开时用默认的文件缓存，大小同样受 diskCacheSize 限制
        }
        // Three loader threads run at below-normal priority, and LIFO order means the most
        // recently requested image loads first. The downloader uses a 5 s connect timeout and a 30
        // s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                //加载队列个数
                .threadPoolSize(3)
                //优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                //禁用内存缓存有多个尺寸的图像，这个方法是用来设置每个ImageView的大小只有一个内在缓存
                .denyCacheImageMultipleSizesInMemory()
                //命名缓存
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .diskCacheSize(50 * 1024 * 1024)
                //加载顺序
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(diskCache)

                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                //加载选项
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader is a singleton configured once here, so any display call must come after
        // this line.
        ImageLoader.getInstance().init(config);
    }
    /**
     * 格式化，输出根据自己项目定义的样式
     */
    private static Gson getGson(Context context) {
        // Dates are parsed and written with the pattern taken from the dateformat string resource.
        return new GsonBuilder().setDateFormat(context.getString(R.string.dateformat)).create();

    }
    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * 获取是否开启log
     */
    private void getLogSwitch() {
        // Any exception is swallowed, including a failed cast when the metadata is not a String,
        // which leaves logSwitch null.
        try {
            logSwitch = (String) ToolUtil.getMetaData(this.getApplicationContext(), "log.switch");
        } catch (Exception e) {
        }
    }

}
