/*
 * A LinearLayout that reports increases in its height to a single registered listener from
 * onSizeChanged; measuring is left entirely to LinearLayout.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {

  public OnResizeRelativeListener onResizeRelativeListener;

  public interface OnResizeRelativeListener {
    void OnResizeRelative(int w, int h, int oldw, int oldh);
  }

  public ResizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // 高度增大时通知监听方
    if (onResizeRelativeListener != null && h > oldh && oldh != 0) {
      onResizeRelativeListener.OnResizeRelative(w, h, oldw, oldh);
    }
  }

  public void setOnResizeRelativeListener(OnResizeRelativeListener mListener) {
    this.onResizeRelativeListener = mListener;
  }
}
