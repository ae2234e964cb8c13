/*
 * Presents a 0–255 alpha slider beside a whole-percent label, and persists the slider value under
 * the "live_danmu_alpha" preference. initView runs from both constructors. It inflates the layout,
 * restores the stored value through getDanmuAlpha(179), and starts an asynchronous load of an icon
 * that later becomes the slider thumb. While the user drags, every progress change refreshes the
 * label. Only when the touch ends is the raw value saved, passed to the SeekBarCallback and
 * reported as a percent.
 */
package com.tencent.tme.live.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.AovReporter;

import java.util.Locale;

public class DanmuSeekBar extends LinearLayout {

    /**
     * Context from the constructor; initView uses it to inflate the layout and to look up the icon
     * string resource.
     */
    public Context context;

    public SeekBar seekBar;

    public TextView percentText;

    /**
     * Set through setCallback and may stay null. It is notified only when a drag ends, not on each
     * progress step.
     */
    public SeekBarCallback callback;

    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {

        @Override
        public void onStopTrackingTouch(SeekBar curBar)
        {
            // With a null bar, 0 is what gets saved, passed on and reported.
            int progress = 0;
            if (curBar != null)
            {
                progress = curBar.getProgress();
                curBar.setProgress(progress);
            }
            // Preferences and the callback receive the raw 0–255 progress. Only the report below
            // converts it to a percent.
            CommonUtils.putPrefInt(CommonUtils.buildCacheKey("live_danmu_alpha"), progress);
            SeekBarCallback tlcallback = callback;
            if (tlcallback != null)
            {
                tlcallback.onProgressStopTracking(progress);
            }
            // Integer percent for the report, for example 179 * 100 / 255 = 70.
            progress = progress * 100 / 255;
            AovReporter.getInstance().report("TVWordBarrageSetting", new String[] {"2", String.valueOf(progress)});
        }

        @Override
        public void onProgressChanged(SeekBar curBar, int progress, boolean fromUserTouch)
        {
            // Runs for programmatic setProgress calls too, so the restore in initView also
            // refreshes the label.
            setPercent(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar curBar)
        {
            Log2.debugTagged("DanmuSeekBar", "onStartTrackingTouch");
        }
    };

    public final void initView()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tme_danmu_seekbar, this, true);
        seekBar = ((SeekBar)findViewById(R.id.video_bar_seek_bar));
        // The 255 maximum matches the /255 divisions in setPercent and in the report.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(seekListener);
        final int size = (int)getResources().getDimension(R.dimen.tme_danmu_size_bar_size);
        // The load is asynchronous, so until it finishes the thumb is whatever the layout
        // supplies. The final size is captured by both inner classes.
        ImageLoaderUtil.loadImageSized(CommonUtils.buildFileUrl(context.getResources().getString(R.string.chat_icon_bulletoption)), size, size, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageURI, View view, final Bitmap loadedImage)
            {
                if (loadedImage != null)
                {
                    // post queues the bitmap work on the view's UI thread, whatever thread the
                    // listener is called on.
                    post(new Runnable() {
                        @Override
                        public void run() {
                        // Bitmap.createBitmap throws for zero or negative dimensions, so a
                        // non-positive dimension skips the thumb entirely.
                        if (size <= 0)
                        {
                            return;
                        }
                        // scale the loaded icon to the thumb size
                        Bitmap thumbBg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(thumbBg);
                        // The whole source image is stretched into a size-by-size square, so its
                        // aspect ratio is not kept.
                        Rect src = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                        Rect dst = new Rect(0, 0, thumbBg.getWidth(), thumbBg.getHeight());
                        canvas.drawBitmap(loadedImage, src, dst, null);
                        BitmapDrawable thumbDb = new BitmapDrawable(getResources(), thumbBg);
                        seekBar.setThumb(thumbDb);
                        }
                    });
                }
            }
        });
        percentText = ((TextView)findViewById(R.id.percent));
        // The label is looked up before the restored progress is applied, so setPercent can fill
        // it in straight away.
        int alpha = CommonUtils.getDanmuAlpha(179);
        seekBar.setProgress(alpha);
        setPercent(alpha);
    }

    /**
     * Converts 0–255 progress to a whole percent by integer division: 255 gives 100, and 128 gives
     * 12800 / 255 = 50.
     */
    private void setPercent(int progress)
    {
        progress = progress * 100 / 255;
        // The listener is installed before percentText is found, so any progress callback that
        // arrives earlier is skipped.
        if (percentText != null)
        {
            percentText.setText(String.format(Locale.getDefault(), "%d%%", progress));
        }
    }

    public DanmuSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DanmuSeekBar(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public void setCallback(SeekBarCallback callback)
    {
        this.callback = callback;
    }
    /**
     * Restyles only the percent label, which initView must already have found.
     */
    public void setTypeface(Typeface typeface) {
        percentText.setTypeface(typeface);
    }

    public interface SeekBarCallback
    {
        /**
         * Receives the raw 0–255 progress, not a percent.
         */
        void onProgressStopTracking(int progres);
    }
}
