/*
 * A three-option text size picker: tapping the small, middle or big image selects 11, 13 or 15.
 * updateSize marks the chosen option with an icon and the normal text color, and clears and grays
 * the others. When told to apply the change, it also notifies SizeTypeCallback, saves
 * "live_danmu_size" and reports the choice. initView restores the stored size without applying it.
 */
package com.tencent.tme.live.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.report.AovReporter;

public class DanmuSizeBar extends FrameLayout implements View.OnClickListener {


    public TextView smallText;

    public TextView middleText;

    public TextView bigText;

    public SizeTypeCallback sizeTypeCallback;

    public TMEImageView smallTab;

    public TMEImageView middleTab;

    public TMEImageView bigTab;

    /**
     * Any size other than 11, 13 or 15 leaves all three options unmarked. With affect true, such a
     * size is still saved, and it is reported as 0.
     */
    public final void updateSize(int textSize, boolean affect) {
        boolean isSmall = textSize == 11;
        boolean isMiddle = textSize == 13;
        boolean isBig = textSize == 15;
        if (isSmall) {
            // The selected option shows the icon named by the string resource. Unselected options
            // are set to a transparent color resource, so they draw nothing visible.
            smallTab.setLocalUri(R.string.chat_icon_bulletoption);
            smallText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            smallTab.setImageResource(R.color.tme_transparent);
            smallText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }
        if (isMiddle) {
            middleTab.setLocalUri(R.string.chat_icon_bulletoption);
            middleText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            middleTab.setImageResource(R.color.tme_transparent);
            middleText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }
        if (isBig) {
            bigTab.setLocalUri(R.string.chat_icon_bulletoption);
            bigText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            bigTab.setImageResource(R.color.tme_transparent);
            bigText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }
        if (affect) {
            SizeTypeCallback callback = sizeTypeCallback;
            if (callback != null) {
                // The callback receives the raw size value, before the size is saved to
                // preferences.
                callback.onSizeTypeChanged(textSize);
            }
            CommonUtils.putPrefInt(CommonUtils.buildCacheKey("live_danmu_size"), textSize);
            // The report code for 15 is 2, for 13 is 1, and for anything else is 0.
            int value = isBig ? 2 : isMiddle ? 1 : 0;
            AovReporter.getInstance().report("TVWordBarrageSetting", new String[] {"0", String.valueOf(value)});
        }
    }

    public DanmuSizeBar(Context context)
    {
        super(context);
        initView(context);
    }

    public DanmuSizeBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.tme_danmu_size_view, this, true);
        smallTab = findViewById(R.id.img_small);
        middleTab = findViewById(R.id.img_middle);
        bigTab = findViewById(R.id.img_big);
        smallText = findViewById(R.id.txt_small);
        middleText =findViewById(R.id.txt_middle);
        bigText = findViewById(R.id.txt_big);
        // Only the three images get click listeners here; the text labels get none.
        smallTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        bigTab.setOnClickListener(this);
        // Restores the stored size via getDanmuSize(13) with affect false, so construction does
        // not save, report or call the callback.
        int textSize = CommonUtils.getDanmuSize(13);
        updateSize(textSize, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int size = -1;
        if (id == R.id.img_small) {
            size = 11;
        } else if (id == R.id.img_middle) {
            size = 13;
        } else if (id == R.id.img_big) {
            size = 15;
        } else {
            return;
        }
        updateSize(size, true);
    }

    public void setSizeTypeCallback(SizeTypeCallback sizeTypeCallback)
    {
        this.sizeTypeCallback = sizeTypeCallback;
    }

    public interface SizeTypeCallback
    {
        /**
         * Receives 11, 13 or 15 unconverted.
         */
        void onSizeTypeChanged(int textSize);
    }
}
