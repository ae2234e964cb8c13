/*
 * Fills the whole view with a two-colour linear gradient whose direction is given as fractions of
 * the view's width and height. Colours and fractions come from XML attributes in the constructor
 * or from updateGradient. onSizeChanged scales them to pixel coordinates, builds the shader and
 * stores the rectangle that onDraw fills. A gradient passed to setLinearGradient replaces the
 * computed one from the next size change on.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tme.live.framework.R;

/**
 ********************************************************************************************************************
 *
 * @ClassName: LinearGradientView
 * @Description: 自定义线性渐变view
 *
 ********************************************************************************************************************
 */
public class LinearGradientView extends View {

  /**
   * Opaque red; together with defaultEndColor, the default gradient fades from solid red to fully
   * transparent red.
   */
  public static final int defaultStartColor = Color.parseColor("#FFFF0000");

  public static final int defaultEndColor = Color.parseColor("#00FF0000");

  public Paint paint;

  public int startColor = defaultStartColor;

  public int endColor = defaultEndColor;

  /**
   * The four position fields are fractions of the view size, not pixels; the defaults 0,0 to 1,0
   * run the gradient left to right.
   */
  public float startX = 0.0f;

  public float startY = 0.0f;

  public float endX = 1.f;

  public float endY = 0.0f;

  public LinearGradient linearGradient;

  public RectF gradientRect;

  public LinearGradientView(Context context) {
    this(context, null);
  }

  public LinearGradientView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LinearGradientView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearGradientView);

      // 从自定义属性中读取配色和渐变方向
      startColor = a.getColor(R.styleable.LinearGradientView_startColor, defaultStartColor);
      endColor = a.getColor(R.styleable.LinearGradientView_endColor, defaultEndColor);
      startX = a.getFloat(R.styleable.LinearGradientView_startX, 0.0f);
      startY = a.getFloat(R.styleable.LinearGradientView_startY, 0.0f);
      endX = a.getFloat(R.styleable.LinearGradientView_endX, 1.0f);
      endY = a.getFloat(R.styleable.LinearGradientView_endY, 0.0f);
      a.recycle();
    }

    initPaint();
  }

  public final void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * The shader is rebuilt right away if the view is already laid out; otherwise the new values
   * reach the paint on the first onSizeChanged.
   */
  public void updateGradient(int startColor, int endColor, float startX, float startY, float endX, float endY) {
    this.startColor = startColor;
    this.endColor = endColor;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;

    // gradientRect is only assigned in onSizeChanged, so a non-null value means the view already
    // has a size and the shader can be rebuilt from the current width and height. While
    // linearGradient is set, that rebuild reuses it, and the values stored above do not reach the
    // paint.
    if (gradientRect != null) {
      onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawRect(gradientRect, paint);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // 绘制渐变式矩形
    gradientRect = new RectF(0, 0, w, h);

    // A custom gradient is applied as it stands and ignores w and h. Otherwise the fractions are
    // scaled by the new size: w=200, h=100 with 0,0 to 1,0 gives pixel points (0,0) to (200,0),
    // and CLAMP extends the end colours past those points.
    if (null != linearGradient) {
      paint.setShader(linearGradient);
    } else {
      // 计算渐变色起始点的值
      float xStart = w * startX;
      float yStart = h * startY;
      float xEnd = w * endX;
      float yEnd = h * endY;

      // 设置线性渐变
      LinearGradient gradient = new LinearGradient(xStart, yStart, xEnd, yEnd,
          startColor, endColor, Shader.TileMode.CLAMP);
      paint.setShader(gradient);
    }
  }

  /**
   * 设置自定义渐变，在尺寸变化时应用到画笔
   */
  public void setLinearGradient(LinearGradient linearGradient) {
    this.linearGradient = linearGradient;
  }
}
