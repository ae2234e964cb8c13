/*
 * Wraps the Universal Image Loader singleton so screens can load images without binding the
 * library to a view. init builds the library configuration once. The static helpers then load
 * through NonViewAware targets and apply the bitmap themselves, through weak references, inside
 * their own listeners. displayImage decodes into an ImageView, optionally scaled and rounded.
 * loadImage hands the bitmap to a caller's listener, and loadBackgroundUri builds on loadImage to
 * stretch the result into a view background. Every loader-based helper returns quietly until init
 * has succeeded, and release destroys the library and drops the wrapper.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tme.https.configs.Configs;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tme.log.TMELog;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * <p>ImageLoader的管理类</p>
 */
public class ImageLoaderUitl {
    private static String TAG = "ImageLoaderUitl";

    /**
     * Assigned only when this wrapper's init call is the one that initialises the library; it
     * stays null if the loader was already inited elsewhere or init failed.
     */
    public ImageLoaderConfiguration mConfig;
    /**
     * Built lazily by getDisplayConfig and then shared by every load made through the static
     * helpers.
     */
    private DisplayImageOptions options;

    /**
     * volatile plus the synchronized getInstance gives one wrapper per process until release
     * clears it.
     */
    private static volatile ImageLoaderUitl mInstance = null;
    /**
     * Source of the random part of the per-call cache keys built in displayImage and loadImage.
     */
    private static final Random mRandom = new Random();
    /**
     * Decode target for displayImage: the library sizes the bitmap toward 500x500 with CROP
     * scaling, whatever the ImageView's real size.
     */
    private static final int SMALL_SIZE = 500;

    /**
     * Lazily creates the wrapper under the class lock; after release clears it, the next call
     * builds a fresh one.
     */
    public static synchronized ImageLoaderUitl getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderUitl();
        }
        return mInstance;
    }

    /**
     * Configures 3 low-priority worker threads with LIFO ordering, so the newest requests run
     * first. It also sets a 2 MB frequency-limited memory cache and a 50 MB, 100-file LRU disk
     * cache in the StorageUtil image directory with MD5 file names, plus 5 s connect and 30 s read
     * timeouts.
     */
    public void init(Context context) {
        try {
            File cacheDir = StorageUtil.getImageCacheFile(context);
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration
                    .Builder(context)
                    .threadPoolSize(3) // 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))// 你可以通过自己的内存缓存实现
                    .memoryCacheSize(4 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024)
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100) // 缓存的文件数量
                    .discCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
            if(Configs.Debug){
                builder.writeDebugLogs();
            }
            ImageLoaderConfiguration config = builder.build();
            // A loader that is already running is left untouched, so a repeated init only logs and
            // keeps the existing configuration.
            if (ImageLoader.getInstance().isInited()) {
                TMELog.w(TAG, "ImageLoader has inited");
            } else {
                TMELog.w(TAG, "ImageLoader is initing");
                ImageLoader.getInstance().init(config);
                mConfig = config;
            }
        } catch (Exception ex) {
            // Any failure, for example while resolving the cache directory, is only logged; the
            // loader stays uninited, so later display calls return early.
            TMELog.e(TAG, "ImageLoader init failed : " + ex.getMessage());
        }
    }

    /**
     * 图片显示配置
     *
     * @return 配置信息
     */
    public DisplayImageOptions getDisplayConfig() {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory at the
        // cost of the alpha channel; results are also cached on disk.
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return options;
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, false, 0, 0, false);
    }

    /**
     * Same as displayImage, except the target key is derived from the view's hash code instead of
     * being unique per call.
     */
    public static void displayImageSync(String url, ImageView imageView) {
        displayImage(url, imageView, false, 0, 0, true);
    }

    /**
     * Loads url into view. If defResId > 0 it is shown on failure; otherwise a failure leaves the
     * view unchanged. With isRound, the bitmap is first scaled to a roundSize square and then
     * corner-rounded by ImageTools.
     */
    public static void displayImage(final String url, final ImageView view, final boolean isRound, final int roundSize, final int defResId, final boolean syncFlag) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Held weakly so a pending download does not keep the ImageView, and through it its
        // screen, reachable; every callback checks it is still alive.
        final Reference<ImageView> imageViewRef = new WeakReference<>(view);
        // With syncFlag, loads for the same view share one target id. Otherwise the current time
        // plus a random long gives each call its own id, so parallel requests for one URL are
        // tracked as separate targets.
        String key = syncFlag ? "" + view.hashCode() :  "" + (System.currentTimeMillis() + mRandom.nextLong());
        NonViewAware imageAware = new NonViewAware(key, new ImageSize(SMALL_SIZE, SMALL_SIZE),
                ViewScaleType.CROP);
        // The target is built first, but nothing is submitted while the library is uninited.
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        try {
            ImageLoader.getInstance()
                    .displayImage(url, imageAware,
                            getInstance().getDisplayConfig(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    if (imageViewRef.get() != null) {
                                        if(defResId > 0){
                                            imageViewRef.get().setImageResource(defResId);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingComplete(
                                        String imageUri, View view,
                                        Bitmap loadedImage) {
                                    if (TextUtils.isEmpty(url) && imageViewRef.get() != null) {
                                        imageViewRef.get().setImageBitmap(null);
                                        return;
                                    }
                                    // A null bitmap leaves whatever the view currently shows.
                                    if (loadedImage == null) {
                                        return;
                                    }
                                    if (imageViewRef.get() != null) {
                                        if (isRound) {
                                            // Example: roundSize 120 turns a 640x480 image into
                                            // 120x120, ignoring aspect ratio and without
                                            // filtering, and the same 120 is then passed to
                                            // toRoundCorner.
                                            Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, roundSize, roundSize, false);
                                            Bitmap roundBitmap = ImageTools
                                                    .toRoundCorner(bitmap,
                                                            roundSize);
                                            imageViewRef.get().setImageBitmap(
                                                    roundBitmap);
                                        } else {
                                            imageViewRef.get().setImageBitmap(
                                                    loadedImage);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
        } catch (Exception ex) {
            // Exceptions thrown while submitting are only logged, and no listener callback runs
            // for that call.
            TMELog
                    .e(TAG, "loadImageForViewGroup ImageLoader exception"
                            + ex.getMessage());
        }
    }

    /**
     * 通过Listener，获取大图
     *
     * @param url    地址
     * @param width  目标width
     * @param height 目标height
     * @param listener  为ImageLoadingListener类型
     */
    public static void loadImage(String url, final int width, final int height, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A fresh key per call, so each request is its own target even for the same URL and size.
        String key = "" + (System.currentTimeMillis() + mRandom.nextLong());
        NonViewAware imageAware = new NonViewAware(key, new ImageSize(width, height),
                ViewScaleType.FIT_INSIDE);
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        try {
            ImageLoader.getInstance().displayImage(url, imageAware,
                    getInstance().getDisplayConfig(), listener);
        } catch (Exception ex) {
            TMELog.e(TAG, "loadimage ImageLoader exception : " + ex.getMessage());
        }
    }

    public static void loadBackgroundUri(String path, final int w, final int h, View view) {
        loadBackgroundUri(path, w, h, view, null);
    }

    /**
     * Loads path through loadImage sized to w by h and, once loaded, replaces uriView's background
     * on the view's thread. Only completion and failure are forwarded to the optional caller
     * listener.
     */
    public static void loadBackgroundUri(String path, final int w, final int h, final View uriView, final SimpleImageLoadingListener simpleImageLoadingListener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (uriView == null) {
            return;
        }
        final Reference<View> uriViewRef = new WeakReference<>(uriView);
        loadImage(path, w, h,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                        // The drawing and setBackground are posted through View.post so they run
                        // on the view's UI thread, not the loader callback thread.
                        if (loadedImage != null && uriViewRef.get() != null) {
                            uriViewRef.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    // 将加载的图片缩放到目标宽高后作为背景
                                    Bitmap drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(drawBitmap);
                                    // The whole source is drawn into the whole w×h target, so
                                    // aspect ratio is not kept: a 1000x500 image drawn into
                                    // 200x200 is squeezed horizontally by half.
                                    Rect srcRect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                                    Rect dstRect = new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
                                    canvas.drawBitmap(loadedImage, srcRect, dstRect, null);

                                    Drawable drawable = new BitmapDrawable(uriView.getContext().getResources(), drawBitmap);
                                    uriViewRef.get().setBackground(drawable);
                                }
                            });
                        }
                        // The caller is notified right after posting, so its callback may run
                        // before the background is actually set, and it runs even if the view is
                        // gone.
                        if(null != simpleImageLoadingListener){
                            simpleImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if(null != simpleImageLoadingListener){
                            simpleImageLoadingListener.onLoadingFailed(s, view, failReason);
                        }
                    }

                });
    }

    /**
     * The string resource id names a local resource; StorageUtil turns that name into the URI
     * handed to the loader.
     */
    public static void loadBackgroundUri(int id, int w, int h, View view) {
        if (null == view) {
            return;
        }
        loadBackgroundUri(
                StorageUtil.getLocalResUri(view.getContext().getResources().getString(id)),
                w, h, view);
    }

    /**
     * Synchronous variant: reads the local file on the calling thread and keeps the current
     * background when the file is missing.
     */
    public static void loadBackground(int id, View view) {
        if (null == view) {
            return;
        }
        Drawable drawable = loadDrawable(view.getContext(), id);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Reads the file name from the string resource, resolves it to a local path and decodes it
     * directly; returns null when no such file exists.
     */
    public static Drawable loadDrawable(Context context, int id) {
        String localPath = StorageUtil.getLocalResPath(context.getResources().getString(id));
        File file = new File(localPath);
        if(file.exists()){
            return Drawable.createFromPath(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Destroys the library and clears the wrapper; loader-based helpers then return early until
     * init runs again.
     */
    public void release() {
        try {
            ImageLoader.getInstance().destroy();
            mInstance = null;
        } catch (Exception e) {
            TMELog.e(TAG, "ImageLoaderUitl unInit error : " + e.getMessage());
        }
    }
}
