/*
 * Posted to the target view by ViewBackgroundListener, it stretches the loaded bitmap to the
 * owner's width by height in a new ARGB_8888 bitmap and sets the result as that view's background.
 */
package com.tencent.tme.live.chat2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class BackgroundDrawTask implements Runnable {
    public final ViewBackgroundListener owner;
    public final Bitmap loadedImage;

    public BackgroundDrawTask(ViewBackgroundListener owner, Bitmap loadedImage) {
        this.owner = owner;
        this.loadedImage = loadedImage;
    }

    @Override
    public void run() {
        // Scale the loaded image to the requested size and use it as the view background
        Bitmap outBitmap = Bitmap.createBitmap(owner.width, owner.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect srcRect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
        Rect dstRect = new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
        // The whole source maps onto the whole output with no aspect correction, so a 300x200
        // image drawn into 600x600 is scaled 2x across and 3x down.
        canvas.drawBitmap(loadedImage, srcRect, dstRect, null);
        BitmapDrawable bd = new BitmapDrawable(owner.view.getContext().getResources(), outBitmap);
        owner.viewReference.get().setBackground(bd);
    }
}
