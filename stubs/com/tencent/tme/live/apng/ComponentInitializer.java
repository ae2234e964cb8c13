/*
 * Stand-in for the loader of the APNG view library the live module was built with (apng-view, which
 * no registry serves). Only the members the quiz calls: it shows the file's default image, which is
 * what a PNG decoder reads from an animated PNG, and marks the drawable as playing.
 */
package com.tencent.tme.live.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

public class ComponentInitializer {
    private static final ComponentInitializer INSTANCE = new ComponentInitializer();

    public static ComponentInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores autoPlay and clearCache, which the library acts on.
     */
    public void load(String uri, ImageView view, LoadOptions options) {
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        if (bitmap == null || view == null) {
            return;
        }
        ApngDrawable drawable = new ApngDrawable(view.getResources(), bitmap);
        drawable.isRunning = options == null || options.numPlays > 0;
        view.setImageDrawable(drawable);
    }

    public static class LoadOptions {
        public final int numPlays;
        public final boolean autoPlay;
        public final boolean clearCache;

        public LoadOptions(int numPlays, boolean autoPlay, boolean clearCache) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
            this.clearCache = clearCache;
        }
    }
}
