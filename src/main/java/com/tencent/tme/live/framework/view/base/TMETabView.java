/*
 * A tab image view that a release selects but never deselects; only setCheck(false) returns it to
 * the default image. Each change is reported to the listener with the view's id.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TMETabView extends TMEBaseImageView {

  public OnCheckChangeListener checkListener;

  public TMETabView(Context context) {
    super(context);
  }

  public TMETabView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TMETabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean handleTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // When the tab is already selected, the release is consumed without a callback, so tapping
      // the current tab again does nothing.
      if (imageState == 1) {
        return true;
      }
      setCheck(true);
    }
    // Every event is consumed, so the base ImageView's click handling never runs while touchable.
    return true;
  }

  public void setCheck(boolean activeState) {
    if (actActive == activeState) {
      return;
    }
    applyResources(defaultResName, actResName, activeState);
    if (checkListener != null) {
      checkListener.onCheckChanged(getId(), activeState);
    }
  }

  public void setOnCheckChangeListener(OnCheckChangeListener listener) {
    this.checkListener = listener;
  }

  public interface OnCheckChangeListener {

    void onCheckChanged(int id, boolean activeState);

  }
}
