/*
 * Supplies inline images for Html-parsed text. The img source must be the decimal id of a string
 * resource that names a local image file. The drawable's height is 1.2 times a dimension resource
 * and its width keeps the image's aspect ratio. An unparsable id or a missing file gives null.
 */
package com.tencent.tme.live.chat2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tencent.tme.live.log.Log2;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final int dimensionResId;

    public  HtmlImageGetter(Context context, int dimensionResId) {
        this.context = context;
        this.dimensionResId = dimensionResId;
    }

    @Override
    public Drawable getDrawable(String source) {

        int mipmap = 0;
        try {
            mipmap = Integer.parseInt(source);
        } catch (NumberFormatException e) {
            Log2.logMessage(e.getLocalizedMessage());
            return null;
        }

        Drawable drawable = ImageLoaderUtil.loadDrawable(this.context, mipmap);
        if (drawable == null) {
            return null;
        }

        float w = (float) drawable.getIntrinsicWidth();
        float h = (float) drawable.getIntrinsicHeight();
        float ratio = w / h;

        // Example: a 20 px dimension gives height 24, and a 100x50 image has ratio 2, so its width
        // is 48.
        int dimension = (int) (context.getResources().getDimension(dimensionResId) * 1.2D);
        int width = (int) (dimension * ratio);
        drawable.setBounds(0, 0, width == 0 ? drawable.getIntrinsicWidth() : width, dimension);
        return drawable;
    }
}
