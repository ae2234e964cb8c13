/*
 * Stand-in for the animated drawable of the APNG view library (apng-view, which no registry serves):
 * the file's default image, with the playing state the quiz reads and stops.
 */
package com.tencent.tme.live.apng;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ApngDrawable extends BitmapDrawable {
    public boolean isRunning;

    public ApngDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public static ApngDrawable fromView(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable instanceof ApngDrawable ? (ApngDrawable) drawable : null;
    }

    /**
     * Only clears the flag: this stub never animates.
     */
    public void stop() {
        isRunning = false;
    }
}
