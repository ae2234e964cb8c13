/*
 * An on/off image view that toggles its state on each finger release, shows the matching image and
 * tells a listener about the change.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class TMESwitchView extends TMEBaseImageView {

  public OnCheckChangeListener checkListener;

  public TMESwitchView(Context context) {
    super(context);
  }

  public TMESwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TMESwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setCheck(boolean active) {
    applyCheck(active, true);
  }

  public void applyCheck(boolean active, boolean settingState) {
    // Re-applying the current state does nothing and sends no callback. Passing settingState as
    // false changes the image without notifying the listener, while setCheck always notifies.
    if (actActive == active) {
      return;
    }
    applyResources(defaultResName, actResName, active);
    if (checkListener != null && settingState) {
      // the owner of the switch (the player's control bar) acts on the new state
      checkListener.onCheckChanged(this, active);
    }
  }

  public void setOnCheckChangeListener(OnCheckChangeListener listener) {
    this.checkListener = listener;
  }

  public interface OnCheckChangeListener {
    void onCheckChanged(TMESwitchView view, boolean isCheck);
  }

  @Override
  public boolean handleTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      setCheck(!actActive);
    }
    // Returning true keeps the base ImageView from handling any touch while touchable, so ordinary
    // click listeners do not fire.
    return true;
  }
}
