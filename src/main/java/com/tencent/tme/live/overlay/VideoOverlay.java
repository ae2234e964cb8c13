/*
 * Base for video overlays: the constructor adds three full-size layers to the given container in
 * order, a back layer, a danmaku layer holding one DanmuView, and the root layout that controls
 * such as PlayerControlBar fill. A ViewGroup draws later children over earlier ones, so controls
 * sit above danmaku, and danmaku above the back layer. Subclasses supply onShow and onHide.
 */
package com.tencent.tme.live.overlay;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.biz.view.danmu.DanmuView;
import com.tencent.tme.live.framework.R;

public abstract class VideoOverlay {
  public final ViewComponent host;
  public final ViewGroup container;
  public final FrameLayout rootLayout;
  /**
   * The int tag is kept as its decimal string, e.g. 3 becomes "3".
   */
  public final String tag;
  public final Context context;

  public DanmuView danmuView;
  public FrameLayout danmuLayer;
  public FrameLayout backLayer;

  /**
   * context must be set before the layer methods run; the root layout is added last so it stacks
   * above both layers.
   */
  public VideoOverlay(ViewComponent host, ViewGroup parent, int tag) {
    this.host = host;
    this.container = parent;
    this.tag = String.valueOf(tag);
    context = parent.getContext();

    initBackLayer();
    initDanmuView();

    rootLayout = new FrameLayout(context);
    parent.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  public abstract void onShow();

  public abstract void onHide();

  /**
   * Stored only; no method shown here calls it.
   */
  public OverlayListener listener;

  public void setListener(OverlayListener listener) {
    this.listener = listener;
  }

  public interface OverlayListener {

  }

  public DanmuView getDanmuView() {
    return danmuView;
  }

  public final void initDanmuView() {
    danmuLayer = new FrameLayout(container.getContext());
    container.addView(danmuLayer, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
    this.danmuView = new DanmuView(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                                      ViewGroup.LayoutParams.MATCH_PARENT,
                                                                      ViewGroup.LayoutParams.MATCH_PARENT);
    // keep the danmaku above the bottom control bar
    layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.tme_video_bottom_height);
    // The danmaku view fills its layer except for that bottom margin.
    danmuLayer.addView(danmuView, layoutParams);
  }

  /**
   * Added first, so it is drawn beneath every other layer this class adds.
   */
  public final void initBackLayer() {
    backLayer = new FrameLayout(container.getContext());
    container.addView(backLayer, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
  }

}
