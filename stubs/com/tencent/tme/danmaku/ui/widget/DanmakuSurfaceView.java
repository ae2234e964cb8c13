// Stand-in for the danmaku view of the renamed DanmakuFlameMaster copy (com.tencent.tme.danmaku),
// which no registry serves. It keeps a play clock and the danmakus added to it, gives each a line,
// and draws them scrolling from right to left through the context's cache stuffer while started,
// shown and not paused. It draws in onDraw, over the surface, rather than on a render thread.
package com.tencent.tme.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.SurfaceView;

import com.tencent.tme.danmaku.controller.DrawHandler;
import com.tencent.tme.danmaku.danmaku.model.BaseDanmaku;
import com.tencent.tme.danmaku.danmaku.model.DanmakuTimer;
import com.tencent.tme.danmaku.danmaku.model.android.DanmakuContext;
import com.tencent.tme.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuSurfaceView extends SurfaceView {

    /** Lifetime of a danmaku that has no duration. */
    private static final long DEFAULT_DURATION = 3800;

    private static class Item {
        final BaseDanmaku danmaku;
        final int line;
        boolean shown;

        Item(BaseDanmaku danmaku, int line) {
            this.danmaku = danmaku;
            this.line = line;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean visible = true;
    private boolean showFps;
    private long baseTime;
    private long pausedTime;
    private int nextLine;
    private long fpsSecond;
    private int fpsFrames;
    private int fps;

    public DanmakuSurfaceView(Context context) {
        super(context);
        setWillNotDraw(false);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the settings and the parser's danmakus, then reports prepared on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        for (BaseDanmaku danmaku : parser.getDanmakus().items) {
            addDanmaku(danmaku);
        }
        prepared = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    /** Danmakus are drawn directly here, never from cached bitmaps, so there is nothing to turn on. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts the play clock at 0. */
    public void start() {
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public void pause() {
        if (started && !paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            baseTime = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
            postInvalidate();
        }
    }

    public void show() {
        visible = true;
        postInvalidate();
    }

    public void hide() {
        visible = false;
        postInvalidate();
    }

    /** Play time in ms: 0 before start, frozen while paused. */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedTime : SystemClock.uptimeMillis() - baseTime;
    }

    /**
     * Duplicate merging set in the context is never applied here, whereas the library hides a
     * danmaku whose text repeats one already on screen.
     */
    public void addDanmaku(BaseDanmaku danmaku) {
        paint.setTextSize(danmaku.textSize * config.scaleTextSize);
        config.cacheStuffer.measure(danmaku, paint, false);
        if (config.cacheStufferProxy != null) {
            config.cacheStufferProxy.prepareDrawing(danmaku, false);
        }
        synchronized (items) {
            items.add(new Item(danmaku, chooseLine(danmaku)));
        }
        postInvalidate();
    }

    /**
     * The flag is ignored, so every danmaku is removed, including those on screen, whereas the
     * library clears on-screen danmakus only when the flag is true.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        clear();
    }

    public void clear() {
        List<Item> removed;
        synchronized (items) {
            removed = new ArrayList<>(items);
            items.clear();
        }
        for (Item item : removed) {
            releaseItem(item);
        }
        postInvalidate();
    }

    public void release() {
        clear();
        prepared = false;
        started = false;
    }

    private long lifetime(BaseDanmaku danmaku) {
        long duration = danmaku.duration != null ? danmaku.duration.value : DEFAULT_DURATION;
        return (long) (duration / config.scrollSpeedFactor);
    }

    /** Left edge of the danmaku at the play time, scrolling from the right edge out to the left. */
    private float leftAt(BaseDanmaku danmaku, long time) {
        int width = getWidth();
        return width - (width + danmaku.paintWidth) * (time - danmaku.time) / lifetime(danmaku);
    }

    /**
     * With overlapping prevented, the line whose last danmaku leaves the most room at the new one's
     * start; otherwise the lines in turn.
     */
    private int chooseLine(BaseDanmaku danmaku) {
        int fit = danmaku.paintHeight > 0 && getHeight() > 0 ? (int) (getHeight() / danmaku.paintHeight) : 1;
        int lines = Math.max(1, Math.min(config.maximumLines, fit));
        if (!config.preventOverlapping) {
            return nextLine++ % lines;
        }
        float[] rightEdges = new float[lines];
        java.util.Arrays.fill(rightEdges, Float.NEGATIVE_INFINITY);
        synchronized (items) {
            for (Item item : items) {
                if (item.line < lines) {
                    float right = leftAt(item.danmaku, danmaku.time) + item.danmaku.paintWidth;
                    rightEdges[item.line] = Math.max(rightEdges[item.line], right);
                }
            }
        }
        int best = 0;
        for (int line = 1; line < lines; line++) {
            if (rightEdges[line] < rightEdges[best]) {
                best = line;
            }
        }
        return best;
    }

    private void releaseItem(Item item) {
        if (config.cacheStufferProxy != null) {
            config.cacheStufferProxy.releaseResource(item.danmaku);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !visible) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        List<Item> ended = new ArrayList<>();
        boolean pending;
        synchronized (items) {
            for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                Item item = it.next();
                BaseDanmaku danmaku = item.danmaku;
                if (now - danmaku.time > lifetime(danmaku)) {
                    it.remove();
                    ended.add(item);
                    continue;
                }
                if (now < danmaku.time) {
                    continue;
                }
                float top = config.alignBottom ? getHeight() - (item.line + 1) * danmaku.paintHeight
                        : item.line * danmaku.paintHeight;
                paint.setTextSize(danmaku.textSize * config.scaleTextSize);
                config.cacheStuffer.drawDanmaku(danmaku, canvas, leftAt(danmaku, now), top, paint,
                        config.danmakuStyle == 2 ? config.strokeWidth : 0);
                if (!item.shown) {
                    item.shown = true;
                    if (callback != null) {
                        callback.danmakuShown(danmaku);
                    }
                }
            }
            pending = !items.isEmpty();
        }
        for (Item item : ended) {
            releaseItem(item);
        }
        if (showFps) {
            drawFps(canvas);
        }
        if (pending && !paused) {
            postInvalidateOnAnimation();
        } else if (callback != null) {
            callback.drawingFinished();
        }
    }

    private void drawFps(Canvas canvas) {
        long second = SystemClock.uptimeMillis() / 1000;
        if (second != fpsSecond) {
            fps = fpsFrames;
            fpsFrames = 0;
            fpsSecond = second;
        }
        fpsFrames++;
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        canvas.drawText("fps " + fps, 10, getHeight() - 10, paint);
    }
}
