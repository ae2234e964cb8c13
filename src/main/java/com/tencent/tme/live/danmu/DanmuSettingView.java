/*
 * A settings panel drawn over a gradient, holding three tabs for where comments are shown (0 full
 * screen, 1 top, 2 bottom), a size bar and an alpha slider. Tab changes pass through
 * updateShowType, which checks the tab matching the type. When told to apply the change, it also
 * notifies SettingCallback, saves "live_danmu_show_type" and reports the choice. The size bar's
 * and slider's callbacks are forwarded to the same SettingCallback, with text sizes converted from
 * dp to pixels. A tap that no child handles hides the panel.
 */
package com.tencent.tme.live.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.LinearGradientView;
import com.tencent.tme.live.framework.view.base.TMETabView;
import com.tencent.tme.live.report.AovReporter;

public class DanmuSettingView extends FrameLayout implements TMETabView.OnCheckChangeListener {

    /**
     * May be null; each forwarding path checks it before calling.
     */
    public SettingCallback settingCallback;

    public TMETabView fullScreenTab;

    public TMETabView upScreenTab;

    public TMETabView downScreenTab;

    /**
     * Stays true until the first updateShowType call that applies a change.
     */
    public boolean firstShow = true;

    /**
     * A type outside 0–2 unchecks all three tabs. With affect false, only the tabs are synced:
     * nothing is saved, notified or reported.
     */
    public final void updateShowType(int type, boolean affect) {
        boolean isFullScreen = type == 0;
        boolean isUpScreen = (type == 1);
        boolean isDownScreen = type == 2;
        fullScreenTab.setCheck(isFullScreen);
        upScreenTab.setCheck(isUpScreen);
        downScreenTab.setCheck(isDownScreen);
        if (affect) {
            SettingCallback tempcallback = this.settingCallback;
            if (tempcallback != null) {
                tempcallback.onShowTypeChanged(type);
            }
            CommonUtils.putPrefInt(CommonUtils.buildCacheKey("live_danmu_show_type"), type);
            // Report codes differ from the type values: top gives 0, bottom gives 1, and full
            // screen or anything else gives 2. For example, type 0 reports 2.
            int value = isUpScreen ? 0 : isDownScreen ? 1 : 2;
            // firstShow is still true on the first applied change after construction, so that
            // change is not reported; later changes are reported.
            if (!firstShow) {
                firstShow = false;
                AovReporter.getInstance().report("TVWordBarrageSetting", new String[] {"1", String.valueOf(value)});
            }
            firstShow = false;
        }
    }


    public DanmuSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }


    public DanmuSettingView(Context context)
    {
        super(context);
        initView(context);
    }

    @Override
    public void onCheckChanged(int id, boolean checkTag) {
        if (!checkTag) {
            return;
        }
        int type = -1;
        if (id == R.id.img_full_screen) {
            type = 0;
        } else if (id == R.id.img_up_screen) {
            type = 1;
            updateShowType(type, true);
            return;
        } else if (id == R.id.img_down_screen) {
            type = 2;
        } else {
            return;
        }
        updateShowType(type, true);
    }

    public final void initView(Context context)
    {
        // The gradient is added before the layout is inflated, so it sits beneath the layout's
        // content, because FrameLayout draws its children in the order they were added.
        LinearGradientView gradientView = new LinearGradientView(context);
        gradientView.updateGradient(context.getResources().getColor(R.color.tme_setting_start_color),
                context.getResources().getColor(R.color.tme_setting_end_color), 0.2f, 0, 0.65f, 0);
        addView(gradientView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // inflate with attachToRoot set to true returns the root, so view is this panel itself.
        // The click listener and the lookups below therefore act on the whole panel.
        View view = LayoutInflater.from(context).inflate(R.layout.tme_danmu_setting_view, this, true);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setVisibility(View.GONE);
                if (settingCallback != null) {
                    settingCallback.onSettingGone();
                }
            }
        });
        fullScreenTab = (TMETabView) view.findViewById(R.id.img_full_screen);
        fullScreenTab.setOnCheckChangeListener(this);
        upScreenTab = (TMETabView) view.findViewById(R.id.img_up_screen);
        upScreenTab.setOnCheckChangeListener(this);
        downScreenTab = (TMETabView) view.findViewById(R.id.img_down_screen);
        downScreenTab.setOnCheckChangeListener(this);
        // Restores the stored type (getDanmuShowType(0)) with affect false, so construction does
        // not save, report or notify.
        updateShowType(CommonUtils.getDanmuShowType(0), false);
        DanmuSizeBar sizeBar = (DanmuSizeBar)view.findViewById(R.id.danmu_size_bar);
        sizeBar.setSizeTypeCallback(new DanmuSizeBar.SizeTypeCallback()
        {
            @Override
            public void onSizeTypeChanged(int textSize)
            {
                if (settingCallback != null)
                {
                    // The size bar delivers raw values such as 13, which are converted to pixels
                    // here before being forwarded.
                    settingCallback.onDanmuSizeChanged(CommonUtils.dpToPx(getContext(), textSize));
                }
            }
        });
        DanmuSeekBar seekBar = (DanmuSeekBar)view.findViewById(R.id.danmu_seek_bar);
        seekBar.setCallback(new DanmuSeekBar.SeekBarCallback()
        {
            @Override
            public void onProgressStopTracking(int progress)
            {
                if (settingCallback != null)
                {
                    // Forwards the slider's raw 0–255 progress unchanged.
                    settingCallback.onAlphaChanged(progress);
                }
            }
        });
        TextView versionTxt = (TextView) view.findViewById(R.id.plugin_version);
        // Shows a fixed number as the version label's text.
        versionTxt.setText(String.valueOf(80004111));
    }

    public void setSettingCallback(SettingCallback settingCallback)
    {
        this.settingCallback = settingCallback;
    }

    public interface SettingCallback
    {
        void onSettingGone();

        void onAlphaChanged(int alpha);

        void onDanmuSizeChanged(int textSize);

        /**
         * Receives 0 for full screen, 1 for top, or 2 for bottom.
         */
        void onShowTypeChanged(int type);
    }
}
