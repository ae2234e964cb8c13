/*
 * Helpers over the image loader that put remote images into ImageViews and view backgrounds and
 * load local-file drawables. Each remote load builds a SimpleRenderItem with a request id, a
 * target size and a scale type, and passes it with the shared default options from the lazily
 * created singleton. Nothing is requested until ImageLoader reports it is initialised. Callbacks
 * reach views through WeakReferences and check them before use, so a pending load does not keep a
 * view alive. Local images come from string resources whose text CommonUtils.buildLocalPath turns
 * into a file path.
 */
package com.tencent.tme.live.chat2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.TMEBaseImageView;
import com.tencent.tme.live.imageloader.ImageLoader;
import com.tencent.tme.live.imageloader.ImageLoaderOptions;
import com.tencent.tme.live.imageloader.ImageLoadingListener;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;
import com.tencent.tme.live.render.SimpleRenderItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.tencent.tme.live.log.Log2;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Random;

public class ImageLoaderUtil {
    /**
     * Salts generated request ids; see the key built in loadImageForViewGroup.
     */
    public static final Random random = new Random();
    /**
     * Created lazily under getInstance's class lock, and volatile so other threads see the
     * published object.
     */
    public static volatile ImageLoaderUtil instance;

    /**
     * Built once by getDefaultOptions and shared by every load made here.
     */
    public ImageLoaderOptions defaultOptions;

    public static void loadImage(String url, final ImageView imageView) {
        loadImageForViewGroup(url, imageView, false, 0, 0, false, null);
    }

    /**
     * An empty url returns before anything happens, so not even the placeholder is shown. The
     * image is decoded toward 500x500 with CROP whatever the view's size.
     */
    public static void loadImageForViewGroup(final String url, final ImageView imageView, final boolean isCorner, final int cornerRadius,
                                             final int placeholderResId, boolean isUseViewHashcode, final SimpleImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Reference<ImageView> viewReference = new WeakReference<>(imageView);
        // Without the hash flag, the two longs are added (wrapping on overflow) before becoming a
        // string, which gives a new id per call. With the flag, repeated loads into one view reuse
        // the view's hash as the id.
        String requestKey = isUseViewHashcode ? (imageView.hashCode() + "") : (System.currentTimeMillis() + random.nextLong() + "");
        final String requestId = requestKey;
        final SimpleRenderItem renderItem = new SimpleRenderItem(
                requestId,
                new ImageSize(500, 500),
                ViewScaleType.CROP);
        // This check runs after the render item is built. An uninitialised loader returns
        // silently, so neither the placeholder nor the listener is reached.
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }

        try {
            ImageLoader.getInstance().displayImage(url, renderItem, getInstance().getDefaultOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String requestUrl, View view) {
                }

                @Override
                public void onLoadingFailed(String requestUrl, View view, FailReason reason) {
                    // The placeholder is set only for a positive resource id and only while the
                    // view is still alive. The listener gets the caller's url, not requestUrl.
                    if (viewReference.get() != null && placeholderResId > 0) {
                        viewReference.get().setImageResource(placeholderResId);
                    }

                    if (listener != null) {
                        listener.onLoadingFailed(url, view, reason);
                    }
                }

                @Override
                public void onLoadingCancelled(String requestUrl, View view) {
                }

                @Override
                public void onLoadingComplete(String requestUrl, View originView, Bitmap loadedImage) {
                    if (TextUtils.isEmpty(url) && viewReference.get() != null) {
                        viewReference.get().setImageBitmap(null);
                        return;
                    }

                    if (loadedImage == null) {
                        return;
                    }

                    if (viewReference.get() != null) {
                        if (isCorner) {
                            // cornerRadius is both the side of the square the image is squashed to
                            // and the corner radius, so 80 gives an 80x80 bitmap with 80 px
                            // corners.
                            loadedImage = Bitmap.createScaledBitmap(loadedImage, cornerRadius, cornerRadius, false);
                            Bitmap output = Bitmap.createBitmap(loadedImage.getWidth(),
                                    loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);

                            final Paint paint = new Paint();
                            final Rect rect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                            final RectF rectF = new RectF(rect);
                            paint.setAntiAlias(true);
                            // Clear to transparent, paint an opaque rounded mask, then draw the
                            // image with SRC_IN so only pixels under the mask survive and the
                            // corners stay transparent. The mask colour contributes only its
                            // alpha.
                            canvas.drawARGB(0, 0, 0, 0);
                            paint.setColor(0xff424242);
                            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(loadedImage, rect, rect, paint);
                            viewReference.get().setImageBitmap(output);
                        } else {
                            viewReference.get().setImageBitmap(loadedImage);
                        }
                    }
                }
            }, null);
        } catch (Exception e) {
            Log2.errorTagged("ImageLoaderUitl", "loadImageForViewGroup ImageLoader exception" + e.getMessage(), null);
        }

    }

    /**
     * Turns on the memory cache and RGB_565 decoding, which uses half the bytes per pixel of
     * ARGB_8888 but has no alpha channel. Created once; later calls return the same object.
     */
    public ImageLoaderOptions getDefaultOptions() {
        if (defaultOptions == null) {
            ImageLoaderOptions.Builder mBuilder = new ImageLoaderOptions.Builder();
            mBuilder.useImageCache = true;
            Bitmap.Config config = Bitmap.Config.RGB_565;
            if (config == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            mBuilder.decodeOptions.inPreferredConfig = config;
            defaultOptions = new ImageLoaderOptions(mBuilder);
        }
        return defaultOptions;
    }

    public synchronized static ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    /**
     * Decodes toward x by y with FIT_INSIDE under a new random id, and passes every callback
     * straight to the caller's listener.
     */
    public static void loadImageSized(final String url, final int x, final int y, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String requestKey;

        requestKey = System.currentTimeMillis() + random.nextLong() + "";

        final String requestId = requestKey;
        final SimpleRenderItem renderItem = new SimpleRenderItem(
                requestId,
                new ImageSize(x, y),
                ViewScaleType.FIT_INSIDE);
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }

        try {
            ImageLoader.getInstance().displayImage(url, renderItem, getInstance().getDefaultOptions(), listener, null);
        } catch (Exception e) {
            Log2.errorTagged("ImageLoaderUitl", "loadimage ImageLoader exception : " + e.getMessage(), null);
        }
    }

    /**
     * localDrawable is a string resource id whose text is resolved to a file path. A missing file
     * gives null, while an unknown id makes getString throw.
     */
    public static Drawable loadDrawable(Context context, int localDrawable) {
        String localUri = context.getResources().getString(localDrawable);
        String path = CommonUtils.buildLocalPath(localUri);
        File file = new File(path);
        if (file.exists()) {
            Drawable cachedDrawable = Drawable.createFromPath(file.getAbsolutePath());
            return cachedDrawable;
        } else {
            return null;
        }
    }

    /**
     * Leaves the current background in place when the file is missing.
     */
    public static void setBackgroundFromRes(int localDrawable, View view) {
        if (view == null)
            return;

        Drawable cachedDrawable = loadDrawable(view.getContext(), localDrawable);
        if (cachedDrawable != null) {
            view.setBackground(cachedDrawable);
        }
    }

    /**
     * width and height set both the decode target and, in ViewBackgroundListener, the exact size
     * of the final background bitmap.
     */
    public static void loadBackground(final String url, final int width, final int height, final View view, final SimpleImageLoadingListener listener) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }

        final Reference<View> viewReference = new WeakReference<>(view);

        loadImageSized(url, width, height, new ViewBackgroundListener(viewReference, width, height, view, listener));
    }

    /**
     * With an empty url, the local image named by the string resource is shown at once. Otherwise
     * the image loads remotely and switches to that local image only if loading fails.
     */
    public static void loadImageOrLocal(final String url, final TMEBaseImageView view, final int localResId) {
        if (TextUtils.isEmpty(url)) {
            Context context = view.getContext();
            if (context == null) return;

            String localUri = context.getString(localResId);
            if (TextUtils.isEmpty(localUri)) {
                return;
            }
            view.setLocalUri(localUri);
            return;
        }

        final Reference<TMEBaseImageView> viewReference = new WeakReference<>(view);

        loadImageForViewGroup(url, view, false, 0, 0, false, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (viewReference == null) return;
                TMEBaseImageView imageView = viewReference.get();
                if (imageView == null) return;

                Context context = imageView.getContext();
                if (context == null) return;

                String localUri = context.getString(localResId);
                if (TextUtils.isEmpty(localUri)) {
                    return;
                }
                imageView.setLocalUri(localUri);
            }
        });
    }
}
