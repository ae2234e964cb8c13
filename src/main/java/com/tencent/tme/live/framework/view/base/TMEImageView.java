/*
 * An image view that shows the active image while pressed and the default one on release, and
 * reports the start and end of a long press to one listener. It does not change imageState or
 * actActive, so the pressed look is only visual.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class TMEImageView extends TMEBaseImageView {

  public OnTMELongClickListener mListener;
  /**
   * True between a long press that the listener consumed and the release or cancel that follows
   * it.
   */
  public boolean mIsLongClicked = false;

  public TMEImageView(Context context) {
    super(context);
  }

  public TMEImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TMEImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean handleTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (!TextUtils.isEmpty(actResName)) {
        loadImage(actResName);
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      if (!TextUtils.isEmpty(defaultResName)) {
        loadImage(defaultResName);
      }

      // Releasing or cancelling after a long click tells the listener the long press ended.
      if (mListener != null) {
        if (mIsLongClicked) {
          mIsLongClicked = false;
          mListener.onEnd(v);
        }
      }
    }
    // Returning false lets the base ImageView handle the same event as well, and that handling is
    // what detects the long press wired up in setOnTMELongClickListener.
    return false;
  }

  public interface OnTMELongClickListener {
    /** A long press began; true consumes it, so no click follows and onEnd comes on release. */
    boolean onStart(View view);

    void onEnd(View view);
  }

  public void setOnTMELongClickListener(OnTMELongClickListener listener) {
    mListener = listener;
    // Reset so that a long press started under a previous listener does not send onEnd to the new
    // one.
    mIsLongClicked = false;
    // 去掉长按的震动反馈
    setHapticFeedbackEnabled(false);
    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (mListener != null) {
          mIsLongClicked = mListener.onStart(view);
          return mIsLongClicked;
        }
        return false;
      }
    });
  }
}
