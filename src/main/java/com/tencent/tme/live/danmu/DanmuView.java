/*
 * Hosts a DanmakuSurfaceView that fills this frame, and configures its rendering engine from
 * stored preferences. init runs from both constructors. It builds a DanmakuConfig with stroked
 * text and no shadow, duplicate merging off, a 1.2 text scale, a custom drawer, a line limit and
 * overlap prevention. It then creates a DanmuViewState data source, hands the config and data
 * source to the surface view's RenderHandler, and finally applies the stored show type. Afterwards
 * setShowType changes the config's line limit and alignment, while setAlpha and setSize only
 * update this view's alpha and size fields.
 */
package com.tencent.tme.live.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tme.danmaku.ui.widget.DanmakuSurfaceView;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.controller.RenderHandler;
import com.tencent.tme.live.engine.DanmakuConfig;
import com.tencent.tme.live.engine.DanmakuDisplayer;
import com.tencent.tme.live.engine.DanmakuDrawer;
import com.tencent.tme.live.render.DanmuDrawer;
import com.tencent.tme.live.render.DanmuViewState;
import com.tencent.tme.live.room.RoomViewState;
import com.tencent.tme.live.timer.PlaybackClock;

import java.util.HashMap;

public class DanmuView extends FrameLayout {

    public Context context;

    /**
     * Holds pixels after init; setSize stores whatever value it is given, unconverted.
     */
    public int size;

    /**
     * Derived from the slider's 0–255 range through (value + 109) * 255 / 364.
     */
    public int alpha;

    /**
     * Implements no methods, so it relies on whatever defaults DrawCallback declares.
     */
    public final DanmakuDrawer.DrawCallback drawCallback = new DanmakuDrawer.DrawCallback() {};

    public DanmakuConfig danmakuEngine;

    public DanmakuSurfaceView danmakuView;

    public RoomViewState dataSource;

    /**
     * When true, setSize adds 2 to the size; init ignores it.
     */
    public boolean sizeAdjusted = false;

    public final void init(Context ctx)
    {
        context = ctx;
        danmakuView = new DanmakuSurfaceView(ctx);
        setBackgroundColor(0);
        setFocusable(true);
        setFocusableInTouchMode(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(danmakuView, params);
        int tempAlpha = CommonUtils.getDanmuAlpha(179);
        // Maps 0–255 onto 76–255 with integer division: 0 gives 27795 / 364 = 76, 179 gives 288 *
        // 255 / 364 = 201, and 255 gives 255.
        alpha = (tempAlpha + 109) * 255 / 364;
        // The stored size (getDanmuSize(13)) is treated as dp and converted to pixels here.
        size = CommonUtils.dpToPx(ctx, CommonUtils.getDanmuSize(13));
        int showType = CommonUtils.getDanmuShowType(0);
        // Key 1 is limited to 20 lines, the same limit setShowType applies for type 0.
        HashMap<Integer, Integer> maxNumberLineMap = new HashMap<Integer, Integer>();
        maxNumberLineMap.put(Integer.valueOf(1), Integer.valueOf(20));
        HashMap<Integer, Boolean> stringBooleanMap = new HashMap<Integer, Boolean>();
        stringBooleanMap.put(Integer.valueOf(1), Boolean.TRUE);

        danmakuEngine = new DanmakuConfig();
        // Bottom alignment set here is replaced by setShowType at the end of init when the type is
        // 0 or 1.
        danmakuEngine.setAlignBottom(true);
        // stroked text style with a stroke width of 5
        float[] strokeMapping = { 5.0F };
        DanmakuDisplayer.PaintConfig paintConfig = ((DanmakuDisplayer) danmakuEngine.displayer).paintConfig;
        paintConfig.shadowEnabled = false;
        paintConfig.strokeEnabled = true;
        paintConfig.projectionEnabled = false;
        // The stroke width is written to both the stroke paint and the config field, and the same
        // array goes with the style notification.
        float strokeWidth = strokeMapping[0];
        paintConfig.strokePaint.setStrokeWidth(strokeWidth);
        paintConfig.strokeWidth = strokeWidth;
        danmakuEngine.notifyConfigChanged(DanmakuConfig.ConfigTag.DANMAKU_STYLE, Integer.valueOf(2), strokeMapping);
        // Flags are updated and a notification sent only when merging was on, so an already-off
        // setting triggers nothing.
        if (danmakuEngine.duplicateMergingEnabled) {
            danmakuEngine.duplicateMergingEnabled = false;
            danmakuEngine.flags.updateFilterFlag();
            danmakuEngine.notifyConfigChanged(DanmakuConfig.ConfigTag.DUPLICATE_MERGING_ENABLED, Boolean.FALSE);
        }
        DanmakuConfig speedConfig = danmakuEngine.setScrollSpeedFactor(1.0F);
        // The text height cache is cleared because heights measured at the old scale no longer
        // match. Measure and visibility flags are refreshed with it.
        if (speedConfig.scaleTextSize != 1.2F) {
            speedConfig.scaleTextSize = 1.2F;
            speedConfig.displayer.clearTextHeightCache();
            speedConfig.displayer.setScaleTextSizeFactor(1.2F);
            speedConfig.flags.updateMeasureFlag();
            speedConfig.flags.updateVisibleFlag();
            speedConfig.notifyConfigChanged(DanmakuConfig.ConfigTag.SCALE_TEXTSIZE, Float.valueOf(1.2F));
        }
        // The drawer is attached to both the config and the displayer, and carries this view's
        // drawCallback.
        DanmakuDrawer drawer = new DanmuDrawer();
        speedConfig.drawer = drawer;
        drawer.drawCallback = this.drawCallback;
        speedConfig.displayer.setDrawer(drawer);
        DanmakuConfig linesConfig = speedConfig.setMaxLines(maxNumberLineMap);
        linesConfig.preventOverlappingEnabled = true;
        // The same key-1 map both registers the filter and accompanies the overlap notification.
        linesConfig.registerFilter("1019_Filter", stringBooleanMap, false);
        linesConfig.flags.updateFilterFlag();
        linesConfig.notifyConfigChanged(DanmakuConfig.ConfigTag.OVERLAPPING_ENABLE, stringBooleanMap);
        dataSource = new DanmuViewState(this);
        danmakuView.setCallback(new RenderHandler.Callback() {});
        // hand config and data source to the view's handler, then start preparing
        danmakuView.f();
        RenderHandler handler = danmakuView.d;
        handler.config = danmakuEngine;
        handler.viewState = dataSource;
        // The handler's clock is replaced only when the data source supplies one.
        PlaybackClock clock = dataSource.clock;
        if (clock != null) {
            handler.clock = clock;
        }
        handler.callback = danmakuView.a;
        handler.ready = false;
        handler.taskListener = handler.new TaskListener();
        // Sent only after the config, view state, clock, callback and task listener have all been
        // assigned on the handler.
        handler.sendEmptyMessage(5);
        danmakuView.i = false;
        danmakuView.f = true;
        // Applied last so the stored type overrides the line limit and alignment set earlier in
        // init.
        setShowType(showType);
    }

    public DanmuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DanmuView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * A new map is built on each call. Type 0 gives 20 lines, top aligned; 1 gives 4 lines, top
     * aligned; 2 gives 4 lines, bottom aligned; any other value leaves the config untouched.
     */
    public void setShowType(int showType) {
        HashMap<Integer, Integer> maxNumberLineMap = new HashMap<Integer, Integer>();
        Integer center = 1;
        // 全屏
        if (showType == 0) {
            maxNumberLineMap.put(center, Integer.valueOf(20));
            danmakuEngine.setMaxLines(maxNumberLineMap);
            danmakuEngine.setAlignBottom(false);
        } else if (showType == 1) { // 顶部
            maxNumberLineMap.put(center, Integer.valueOf(4));
            danmakuEngine.setMaxLines(maxNumberLineMap);
            danmakuEngine.setAlignBottom(false);
        } else if (showType == 2) { // 底部
            maxNumberLineMap.put(center, Integer.valueOf(4));
            danmakuEngine.setMaxLines(maxNumberLineMap);
            danmakuEngine.setAlignBottom(true);
        }
    }

    /**
     * Uses the same mapping as init, for example 128 becomes 237 * 255 / 364 = 166.
     */
    public void setAlpha(int value) {
        this.alpha = (value + 109) * 255 / 364;
    }

    /**
     * No dp conversion is done here. With sizeAdjusted true, 30 becomes 32.
     */
    public void setSize(int sizeType) {
        size = sizeType;
        if (sizeAdjusted) {
            size += 2;
        }
    }
}
