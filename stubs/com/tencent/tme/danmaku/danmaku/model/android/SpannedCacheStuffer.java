// Stand-in for the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku): draws a danmaku as
// its background, a stroke around the text, then the text, each step overridable. Spanned text (an
// emoji's image span) is laid out and drawn with its spans.
package com.tencent.tme.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) {
            StaticLayout layout = layout(danmaku.text, paint);
            danmaku.paintWidth = layout.getWidth() + 2 * danmaku.leftRightPadding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.topBottomPadding;
            return;
        }
        // Plain text is measured as a single line here, whereas the library splits a danmaku's
        // text on line breaks and measures and draws each line.
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.leftRightPadding;
        danmaku.paintHeight = metrics.descent - metrics.ascent + 2 * danmaku.topBottomPadding;
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, float strokeWidth) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        drawBackground(danmaku, canvas, left, top);
        if (danmaku.text instanceof Spanned) {
            paint.setColor(danmaku.textColor);
            paint.setAlpha(danmaku.alpha);
            canvas.save();
            canvas.translate(left + danmaku.leftRightPadding, top + danmaku.topBottomPadding);
            layout(danmaku.text, paint).draw(canvas);
            canvas.restore();
            return;
        }
        float x = left + danmaku.leftRightPadding;
        float baseline = top + danmaku.topBottomPadding - paint.getFontMetrics().ascent;
        if (strokeWidth > 0) {
            strokePaint.set(paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(danmaku.textShadowColor);
            strokePaint.setAlpha(danmaku.alpha);
            drawStroke(danmaku, text, canvas, x, baseline, strokePaint);
        }
        paint.setColor(danmaku.textColor);
        paint.setAlpha(danmaku.alpha);
        canvas.drawText(text, x, baseline, paint);
        if (danmaku.borderColor != 0) {
            strokePaint.set(paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            strokePaint.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, strokePaint);
        }
    }
}
