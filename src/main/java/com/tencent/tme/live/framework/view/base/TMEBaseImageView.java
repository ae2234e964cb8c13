package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.chat2.ImageLoaderUtil;

public abstract class TMEBaseImageView extends ImageView {

  public String defaultResName;
  public String actResName;
  //ImageView State
  public int imageState = 0;
  public boolean touchable = true;
  public boolean actActive = false;

  /**
   * This constructor reads no attributes, so both names stay null until a setter is called.
   */
  public TMEBaseImageView(Context context) {
    super(context);
  }

  public TMEBaseImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public TMEBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  public void setLocalUri(int resId) {
    setLocalUri(getResources().getString(resId));
  }

  /**
   * Unlike setLocalUri, the string goes to applyResources unchanged, without buildFileUrl, and any
   * active name is cleared.
   */
  public void setUrl(String uri) {
    applyResources(uri, null, false);
  }

  public void setLocalUri(String uri) {
    loadResources(uri, null, false);
  }

  public void loadResourceIds(int def, int act, boolean activeState) {
    loadResources(getResources().getString(def), getResources().getString(act), activeState);
  }

  public void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }

  public final void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TMEBaseImageView);
    String def = ta.getString(R.styleable.TMEBaseImageView_tme_def_res_name);
    String act = ta.getString(R.styleable.TMEBaseImageView_tme_act_res_name);
    boolean actState = ta.getBoolean(R.styleable.TMEBaseImageView_tme_is_act, false);
    ta.recycle();
    loadResources(def, act, actState);
  }

  public void loadResources(String def, String act, boolean activeState) {
    String defRealResName = CommonUtils.buildFileUrl(def);
    String actRealResName = CommonUtils.buildFileUrl(act);
    applyResources(defRealResName, actRealResName, activeState);
  }

  public void applyResources(String def, String act, boolean activeState) {
    this.defaultResName = def;
    this.actResName = act;
    this.actActive = activeState;
    // Only the image for the new state is loaded; an empty name for that state leaves the current
    // image in place.
    if (activeState) {
      this.imageState = 1;
      if (!TextUtils.isEmpty(act)) {
        loadImage(act);
      }
    } else {
      this.imageState = 0;
      if (!TextUtils.isEmpty(def)) {
        loadImage(def);
      }
    }
  }

  public void loadImage(String url) {
    boolean isOffline = url != null && url.contains("file://");
    if (isOffline) {
      ImageLoaderUtil.loadImageForViewGroup(url, this, false, 0, 0,
          true, null);
    } else {
      ImageLoaderUtil.loadImage(url, this);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (touchable) {
      // Short-circuit: when handleTouch returns true, the base ImageView never sees the event, so
      // its click and long-click handling are skipped.
      return handleTouch(this, event) || super.onTouchEvent(event);
    } else {
      return super.onTouchEvent(event);
    }
  }

  public abstract boolean handleTouch(View v, MotionEvent event);
}
