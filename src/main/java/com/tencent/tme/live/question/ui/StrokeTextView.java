/*
 * A TextView that draws an outline behind its own text. onDraw prepares a stroke paint with the
 * text's size, flags and alpha, a fixed outline color and a half-dp width. It strokes each line of
 * the current layout, then lets the normal draw fill the text on top. A second TextView built from
 * the same constructor arguments is kept in step with this one's text, layout params, measurement
 * and layout.
 */
package com.tencent.tme.live.question.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.R;

public class StrokeTextView extends TextView {
    public TextPaint strokePaint;

    public TextView overlay = null;

    public StrokeTextView(Context context) {
        super(context);
        overlay = new TextView(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlay = new TextView(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overlay = new TextView(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The paint is created once and then updated on every draw, so changes to text size, flags
        // or alpha are picked up.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }

        TextPaint textPaint = this.getPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());

        // STROKE style makes drawText trace the glyph outlines instead of filling them.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.tme_question_text_slide));
        strokePaint.setStrokeWidth(CommonUtils.dpToPx(this.getContext(), 0.5f));

        Layout layout = getLayout();
        if (layout != null) {
            CharSequence text = layout.getText();
            // Follows the layout's lines, gravity and padding, so the outline matches the filled
            // text.
            float left = getCompoundPaddingLeft();
            // Aligns the first line's baseline with this view's baseline, which already includes
            // top padding and gravity; for example, a view baseline of 40 and a first-line
            // baseline of 30 give top 10, and each line is drawn at 10 plus its own baseline.
            float top = this.getBaseline() - layout.getLineBaseline(0);
            for (int i = 0; i < layout.getLineCount(); i++) {
                canvas.drawText(text, layout.getLineStart(i), layout.getLineVisibleEnd(i),
                        left + layout.getLineLeft(i), top + layout.getLineBaseline(i), strokePaint);
            }
        }

        // Filling after the stroke covers the inner half of the outline, so only the outer half
        // shows around each glyph.
        super.onDraw(canvas);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        overlay.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence s = overlay.getText();

        // Text is copied only when it differs, so a measure pass does not trigger a redraw when
        // nothing changed.
        if (s == null || !s.equals(getText())) {
            overlay.setText(getText());
            postInvalidate();
        }
        overlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        overlay.setLayoutParams(params);
    }
}
