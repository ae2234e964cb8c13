/*
 * Shows chat messages as right-to-left scrolling bullet comments by hosting a DanmakuSurfaceView
 * that fills this layout. Construction reads the stored alpha, size and show type, builds a
 * DanmakuContext with an empty parser, and starts drawing once the surface reports it is prepared.
 * Later, addMsg turns each ChatMessage into a styled item using the current mAlpha, mSize and
 * isFullScreen. Those values are changed by setAlpha, setSize and switchScreen and only reach
 * items added afterwards. The show, hide, pause, resume, clear and destroy methods forward to the
 * surface view, and some of them act only once it is prepared.
 */
package com.tencent.tme.biz.view.danmu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tme.danmaku.controller.DrawHandler;
import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;
import com.tencent.tme.danmaku.danmaku.model.DanmakuTimer;
import com.tencent.tme.danmaku.danmaku.model.Duration;
import com.tencent.tme.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.tencent.tme.danmaku.danmaku.model.android.DanmakuContext;
import com.tencent.tme.danmaku.danmaku.model.android.Danmakus;
import com.tencent.tme.danmaku.danmaku.parser.BaseDanmakuParser;
import com.tencent.tme.danmaku.ui.widget.DanmakuSurfaceView;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.HashMap;

public class DanmuView extends FrameLayout {

    private String TAG = "DanmuView";

    private Context mContext;

    private DanmakuSurfaceView mDanmakuSurfaceView;

    private DanmakuContext mDanmakuContext;

    private BaseDanmakuParser mDanmaParser;

    /**
     * Shared by setSize, switchScreen and addMsg: it adds SWITCH_SIZE to sizes and selects the
     * longer item duration.
     */
    private boolean isFullScreen = false;

    public static final int SHOW_TYPE_FULL = 0;

    public static final int SHOW_TYPE_TOP = 1;

    public static final int SHOW_TYPE_BOTTOM = 2;

    public static final int SIZE_SMALL = 11;

    public static final int SIZE_NORMAL = 13;

    public static final int SIZE_BIG = 15;

    private static final int SWITCH_SIZE = 2;

    /**
     * calculateAlpha adds this base before scaling, so a level of 0 still yields an alpha of 76
     * rather than full transparency.
     */
    private static final int ALPHA_BASE = 109;
    
    private static final int ALPHA_TOTAL = 364;   // ALPHA_MAX + ALPHA_BASE

    public static final int ALPHA_MAX = 255;

    /**
     * Default level used when no alpha is stored; calculateAlpha turns it into 201.
     */
    public static final int DEFAULT_ALPHA_FACTOR = 179;

    /**
     * Already a 0-255 alpha; each new item gets it directly, and own messages also get it as a
     * fraction for their background and border.
     */
    private int mAlpha;

    /**
     * Text size handed to new items; while full screen it includes SWITCH_SIZE.
     */
    private int mSize;

    public DanmuView(Context context) {
        super(context);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDanmakuSurfaceView = new DanmakuSurfaceView(context);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mDanmakuSurfaceView, layoutParams);
        mAlpha = calculateAlpha(CommonUtils.getDanmuAlpha(DEFAULT_ALPHA_FACTOR));
        // The stored size, defaulting to SIZE_NORMAL, is converted from dp to pixels here.
        mSize = CommonUtils.dpToPx(context, CommonUtils.getDanmuSize(SIZE_NORMAL));

        // Read now but applied only at the end of init, once mDanmakuContext exists.
        int type = CommonUtils.getDanmuShowType(SHOW_TYPE_FULL);

        // Starts with a cap of 20 scrolling lines and overlap prevention; setShowType replaces the
        // cap once the stored type is applied.
        HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
        maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 20);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        mDanmakuContext = DanmakuContext.create();
        // This bottom alignment survives only for an unknown show type, because every SHOW_TYPE_
        // case in setShowType sets alignment again.
        mDanmakuContext.alignBottom(true);
        // mCacheStufferAdapter is a field initializer, so it is already assigned when the
        // constructor body calls init.
        mDanmakuContext.setDanmakuStyle(2, 5.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.0f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLines)
                .preventOverlapping(overlappingEnablePair);
        // The parser yields an empty Danmakus, so nothing plays until addMsg adds items at
        // runtime.
        mDanmaParser = createParser();
        // The callback is set before prepare so that prepared() can start playback; the other
        // three callbacks do nothing.
        mDanmakuSurfaceView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {
                mDanmakuSurfaceView.start();
            }
        });
        mDanmakuSurfaceView.prepare(mDanmaParser, mDanmakuContext);
        mDanmakuSurfaceView.showFPS(AppConfig.debugEnabled);
        mDanmakuSurfaceView.enableDanmakuDrawingCache(true);

        // For an unknown type, the 20-line cap and bottom alignment set above stay in force.
        setShowType(type);
    }
    /**
     * 将透明度等级换算为0-255的alpha值
     * @param level
     * @return
     */
    private int calculateAlpha(int level) {
        // Integer arithmetic truncates: level 179 gives 288 * 255 / 364 = 201, level 255 gives
        // exactly 255, and level 0 gives 76.
        return (level + ALPHA_BASE) * ALPHA_MAX / ALPHA_TOTAL;
    }

    private BaseDanmakuParser createParser() {
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        return parser;
    }

    public void setSize(int size) {
        // Adds the fullscreen bump directly, as switchScreen does when full screen is entered.
        mSize = isFullScreen ? size + SWITCH_SIZE : size;
    }

    /**
     * Takes a level, not a raw alpha; only messages added afterwards use the result.
     */
    public void setAlpha(int alpha) {
        mAlpha = calculateAlpha(alpha);
    }

    /**
     * A type other than the SHOW_TYPE_ values leaves the previous line limit and alignment
     * unchanged.
     */
    public void setShowType(int type) {
        // A fresh map on each call fully replaces the old line cap: full mode allows 20 lines, and
        // top and bottom modes allow 4.
        HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
        switch (type) {
            case SHOW_TYPE_FULL:
                maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 20);
                mDanmakuContext.setMaximumLines(maxLines);
                mDanmakuContext.alignBottom(false);
                break;
            case SHOW_TYPE_TOP:
                maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 4);
                mDanmakuContext.setMaximumLines(maxLines);
                mDanmakuContext.alignBottom(false);
                break;
            case SHOW_TYPE_BOTTOM:
                maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 4);
                mDanmakuContext.setMaximumLines(maxLines);
                mDanmakuContext.alignBottom(true);
                break;
        }
    }

    /**
     * The flag and the +2 / -2 size adjustment are always applied, but speed only changes while
     * the view is shown.
     */
    public void switchScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // The change is relative to the current mSize, and the previous flag is not checked.
        mSize += isFullScreen ? SWITCH_SIZE : -SWITCH_SIZE;
        // While shown, the new scroll speed is set and removeDanmu clears items drawn with the old
        // settings.
        if (isShown()) {
            if (isFullScreen) {
                mDanmakuContext.setScrollSpeedFactor(1.2f);
            } else {
                mDanmakuContext.setScrollSpeedFactor(1.0f);
            }
            removeDanmu();
        }
    }

    public void show() {
        if (mDanmakuSurfaceView != null) {
            mDanmakuSurfaceView.show();
        }
    }

    public void hide() {
        if (mDanmakuSurfaceView != null) {
            mDanmakuSurfaceView.hide();
        }
    }

    public void pause() {
        // Only a prepared surface is paused and cleared; before prepared() fires, this does
        // nothing.
        if (mDanmakuSurfaceView != null && mDanmakuSurfaceView.isPrepared()) {
            mDanmakuSurfaceView.pause();
            mDanmakuSurfaceView.clear();
        }
    }

    public void resume() {
        // Resumes only a paused surface, so calling it while running has no effect.
        if (mDanmakuSurfaceView != null && mDanmakuSurfaceView.isPrepared() && mDanmakuSurfaceView.isPaused()) {
            mDanmakuSurfaceView.resume();
        }
    }

    public void clear() {
        if (mDanmakuSurfaceView != null && mDanmakuSurfaceView.isPrepared()) {
            mDanmakuSurfaceView.clear();
        }
    }

    public void destroy() {
        if (mDanmakuSurfaceView != null) {
            mDanmakuSurfaceView.release();
        }
    }

    public void removeDanmu() {
        if (mDanmakuSurfaceView != null) {
            mDanmakuSurfaceView.removeAllDanmakus(true);
        }
    }

    public void addMsg(ChatMessage bean) {
        // Each message becomes a right-to-left scrolling item made by the context's factory.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Messages with neither content nor emoji text are dropped silently; the factory may also
        // return null.
        if (danmaku != null && (bean.content != null || bean.danmuText != null)) {
            danmaku.isLive = true;
            // Full screen keeps items longer: 9500 instead of 7000.
            long duration = (isFullScreen) ? 9500 : 7000;
            danmaku.duration = new Duration(duration);
            danmaku.alpha = mAlpha;
            // An emoji message's prepared text is used as given.
            danmaku.text = bean.danmuText != null ? bean.danmuText : bean.content.trim();
            danmaku.textColor = bean.danmuColor;
            danmaku.textShadowColor = 0xE80000;
            danmaku.textSize = mSize;
            // Own messages get priority 1 plus a padded background and border whose alpha follows
            // mAlpha; for example, mAlpha 201 passes 201 / 255 ≈ 0.79.
            if (bean.isSelf) {
                danmaku.priority = 1;
                danmaku.int_color_bg = CommonUtils.applyAlpha(mAlpha / 255.0f, 0xCC000000);
                danmaku.borderColor = CommonUtils.applyAlpha(mAlpha / 255.0f, 0xFFFFC266);
                danmaku.leftRightPadding = CommonUtils.dpToPx(mContext, 6.0f);
                danmaku.topBottomPadding = CommonUtils.dpToPx(mContext, 4.0f);
                danmaku.backgroudType = 8;
                // The user's own emoji gets no background or border.
                if (bean.danmuText != null) {
                    danmaku.int_color_bg = 0;
                    danmaku.borderColor = 0;
                }
            } else {
                danmaku.priority = 0;
            }
            danmaku.isBitmap = false;
            // Starts 100 after the surface's current time, so the item begins just after the
            // present playback point.
            danmaku.time = mDanmakuSurfaceView.getCurrentTime() + 100;
            mDanmakuSurfaceView.addDanmaku(danmaku);
        }
    }

    /**
     * Both hooks are empty; this proxy exists only to be passed to setCacheStuffer in init.
     */
    private final BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

}
