/*
 * Draws danmaku backgrounds for the cache renderer. drawBackground picks a shape by
 * danmaku.backgroudType and paints it with one shared Paint; stroke drawing is suppressed and
 * measuring defers to SpannedCacheStuffer. The gradient types fill a left-to-right LinearGradient
 * that runs from color_bg to transparent. Type 8 fills a flat int_color_bg rectangle, and types 3
 * and 6 also draw a scaled mBitmap at the left. Any exception while drawing is caught and printed,
 * so a bad danmaku leaves its background undrawn.
 */
package com.tencent.tme.biz.view.danmu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;
import com.tencent.tme.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.tencent.tme.live.util3.CommonUtils;

public class BackgroundCacheStuffer extends SpannedCacheStuffer {
    /**
     * Holds the rectangle of the latest background drawn; each handled type replaces it, and the
     * default case leaves the old one.
     */
    public RectF mRectF;
    /**
     * The paint is shared across calls, so each case must set or clear the shader itself; type 8
     * clears it so the flat color is not overridden by an earlier gradient.
     */
    final Paint paint = new Paint();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint p, boolean fromWorkerThread) {
        super.measure(danmaku, p, fromWorkerThread);
    }


    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        try {
            // The default case sets the color to 0, which also zeroes alpha, so alpha is restored
            // to 255 before every draw.
            paint.setAlpha(255);
            switch (danmaku.backgroudType) {
                case 1:
                case 2:
                case 5:
                    // The gradient spans a fixed 1600 px from x = 0. On a danmaku 400 px wide,
                    // only the first quarter of the fade is visible, so the right edge is still
                    // about three-quarters opaque.
                    paint.setShader(getShaderByColor(danmaku.color_bg, 1600));
                    // The rectangle is inset 2 px at the top, bottom and right, and a corner
                    // radius of 45 rounds the ends.
                    mRectF = new RectF(left, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2);
                    canvas.drawRoundRect(mRectF, 45, 45, paint);
                    break;
                case 3:
                case 6:
                    paint.setShader(getShaderByColor(danmaku.color_bg, 1600));
                    // A null mBitmap throws here; the catch absorbs it, so that danmaku gets no
                    // background.
                    int width = danmaku.mBitmap.getWidth();
                    int height = danmaku.mBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(danmaku.paintHeight/width,danmaku.paintHeight/height);
                    Bitmap reSizeBitmap = Bitmap.createBitmap(danmaku.mBitmap,0,0,width,height,matrix,true);
                    canvas.drawBitmap(reSizeBitmap, left, top, paint);
                    // The rounded background starts paintHeight + 10 px to the right, so it sits
                    // beside the scaled icon rather than under it.
                    mRectF = new RectF(left+danmaku.paintHeight+10, top + 2, left + danmaku.paintWidth, top + danmaku.paintHeight - 2);
                    canvas.drawRoundRect(mRectF, 45, 45, paint);
                    break;
                case 4:
                    // Here the gradient width follows the danmaku, so the fade reaches transparent
                    // at its right edge; for example, a paintWidth of 300.5 gives 302.
                    paint.setShader(getShaderByColor(danmaku.color_bg, (int)(danmaku.paintWidth+2)));
                    mRectF = new RectF(left, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2);
                    canvas.drawRoundRect(mRectF, 45, 45, paint);
                    break ;
                case 7:
                    paint.setShader(getShaderByColor(danmaku.color_bg, (int)(danmaku.paintWidth+2)));
                    paint.setAntiAlias(true);
                    // Unlike the other gradient types, this rectangle extends 2 px past
                    // paintWidth. Anti-aliasing is switched on for the shared paint and stays on
                    // for later calls.
                    mRectF = new RectF(left, top + 2, left + danmaku.paintWidth + 2, top + danmaku.paintHeight - 2);
                    canvas.drawRoundRect(mRectF, 45, 45, paint);
                    break;
                case 8:
                    paint.setShader(null);
                    paint.setColor(danmaku.int_color_bg);
                    mRectF = new RectF(left, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2);
                    // Zero radii give square corners.
                    canvas.drawRoundRect(mRectF, 0, 0, paint);
                    break;
                default:
                    // Unknown types draw nothing, and the shader from a previous call is left in
                    // place.
                    paint.setColor(0);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private  Shader getShaderByColor(String color,int width){
        try {
            // If converting color throws, the method falls back to a gradient from black to
            // transparent.
            return new LinearGradient(0, 0, width, 0,CommonUtils.hexToColorInt(color), 0, Shader.TileMode.CLAMP);
        }catch (Exception e1){
            return new LinearGradient(0, 0, width, 0, Color.BLACK, 0, Shader.TileMode.CLAMP);
        }

    }

    private Shader getShader(int color,int width){

        try {
            return new LinearGradient(0, 0, width, 0,color, 0, Shader.TileMode.CLAMP);
        }catch (Exception e1){
            return new LinearGradient(0, 0, width, 0, Color.BLACK, 0, Shader.TileMode.CLAMP);
        }

    }




}
