/*
 * A horizontal row with a SeekBar for danmaku opacity on a 0–255 scale and a label showing it as a
 * percent. initUI inflates the layout, loads a thumb icon asynchronously and restores the saved
 * level. Dragging only updates the label. Releasing the thumb saves the level, notifies the
 * Callback and sends a report.
 */
package com.tencent.tme.biz.view.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.ImageLoaderUitl;
import com.tencent.tme.biz.tools.StorageUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

import java.util.Locale;

public class DanmuSeekBar extends LinearLayout {
    private static final String TAG = "DanmuSeekBar";
    Context mContext;
    SeekBar mSeekBar;
    TextView mPercent;

    /**
     * Gets the level only when the user lets go of the thumb, not while dragging.
     */
    private Callback mCallback;

    public DanmuSeekBar(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public DanmuSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    private void initUI() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with attachToRoot true adds the layout's children to this view, so
        // findViewById on this view finds them.
        LayoutInflater.from(mContext).inflate(R.layout.tme_danmu_seekbar, this, true);
        mSeekBar = findViewById(R.id.video_bar_seek_bar);
        // A maximum of 255 makes progress an 8-bit alpha value that is passed on unchanged.
        mSeekBar.setMax(255);
        // mSeekBarListener is set by a field initializer, which runs before the constructor body
        // calls initUI, so it is not null here.
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);

        //loadBitmap
        String icon = StorageUtil.getLocalResUri(mContext.getResources().getString(R.string.chat_icon_bulletoption));
        // The same size is used both for the decode request and for the thumb bitmap.
        final int size =(int) getResources().getDimension(R.dimen.tme_danmu_size_bar_size);
        ImageLoaderUitl.loadImage(icon, size, size, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(null!= loadedImage){
                    // Posting runs the bitmap work and setThumb on the UI thread, whatever thread
                    // the loader calls back on.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Redrawing into a new size-by-size bitmap stretches the loaded image
                            // to exactly the thumb size, whatever size the loader returned.
                            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()),
                                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                            Drawable thumb = new BitmapDrawable(getResources(), bitmap);
                            mSeekBar.setThumb(thumb);
                        }
                    });

                }
            }
        });

        mPercent = findViewById(R.id.percent);


        // Runs after mPercent is looked up, so the restored level shows as text at once.
        setDanmuLevel();
    }

    private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Fires for changes from the user and from code alike, so the label follows every
            // progress value.
            setPercent(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            TMELog.d(TAG, "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = 0;

            if (seekBar != null) {
                progress = seekBar.getProgress();
                seekBar.setProgress(progress);
            }

            // A null seekBar leads to 0 being saved, sent to the callback and reported.
            UserInfoPref.saveLiveDanmuAlpha(progress);

            if (mCallback != null) {
                mCallback.progress(progress);
            }
            int percent = changeAlphaToPercent(progress);
            // The second argument 2 separates this opacity report from the size report (0) and the
            // display-range report (1) sent by the other setting views.
            ReportManager.getInstance().report("TVWordBarrageSetting", "2", String.valueOf(percent));
        }
    };


    private void setPercent(int level) {
        int percent = changeAlphaToPercent(level);
        if (mPercent != null) {
            mPercent.setText(String.format(Locale.getDefault(), "%d%%", percent));
        }
    }

    private int changeAlphaToPercent(int level) {
        // Integer division rounds down: 179 gives 17900 / 255 = 70, and 255 gives 100.
        return level * 100 / 255;
    }

    public void setDanmuLevel() {
        // With the level 179, the bar sits at 179 of 255 and the label reads 70%.
        int level = UserInfoPref.getLiveDanmuAlpha(179);
        // This does not reach mCallback; only onStopTrackingTouch calls it.
        mSeekBar.setProgress(level);
        setPercent(level);
    }


    public void setTypeface(Typeface face) {
        // Needs initUI to have found mPercent, which both constructors do.
        mPercent.setTypeface(face);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void progress(int level);
    }
}
