/*
 * A danmaku settings panel drawn over a gradient backdrop. Three TMETabViews make a one-of-three
 * display-range choice, a DanmuSizeBar picks the font size and a DanmuSeekBar picks opacity. Each
 * child reports through its own callback, and this view forwards every choice to one
 * SettingCallBack, converting size from dp to px on the way. The range is saved and reported here,
 * while size and opacity are saved by their own bars.
 */
package com.tencent.tme.biz.view.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.view.base.LinearGradientView;
import com.tencent.tme.biz.view.base.TMETabView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.tools.DeviceUtils;

public class DanmuSettingView extends FrameLayout implements TMETabView.OnCheckChangeListener {
    private TMETabView mFullTabImage;
    private TMETabView mUpTabImage;
    private TMETabView mDownTabImage;
    private SettingCallBack mSettingCallback;

    public DanmuSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public DanmuSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        // The backdrop is added first so it is drawn behind the inflated layout; -1, -1 means
        // MATCH_PARENT in both directions.
        LinearGradientView linearGradientView = new LinearGradientView(context);
        linearGradientView.setColor(context.getResources().getColor(R.color.tme_setting_start_color),
                context.getResources().getColor(R.color.tme_setting_end_color), 0.2f, 0.f, 0.65f, 0.f);
        addView(linearGradientView, -1, -1);
        View contentView = LayoutInflater.from(context).inflate(R.layout.tme_danmu_setting_view, this, true);
        // Inflating with attachToRoot true returns this view itself, so a click anywhere on the
        // panel that no child consumes hides it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanmuSettingView.this.hide();
            }
        });
        //弹幕显示范围
        mFullTabImage = (TMETabView) contentView.findViewById(R.id.img_full_screen);
        mFullTabImage.setOnCheckChangeListener(this);
        mUpTabImage = (TMETabView) contentView.findViewById(R.id.img_up_screen);
        mUpTabImage.setOnCheckChangeListener(this);
        mDownTabImage = (TMETabView) contentView.findViewById(R.id.img_down_screen);
        mDownTabImage.setOnCheckChangeListener(this);
        // Runs in the constructor, before any SettingCallBack can be set.
        selectShowType(UserInfoPref.getLiveDanmuShowType(0), false);
        //弹幕字号
        DanmuSizeBar danmuSizeBar = (DanmuSizeBar) contentView.findViewById(R.id.danmu_size_bar);
        danmuSizeBar.setSizeTypeCallback(new DanmuSizeBar.SizeCallback() {
            @Override
            public void size(int type) {
                if (mSettingCallback != null) {
                    // DanmuSizeBar reports dp values (11, 13 or 15), and they are converted to
                    // pixels with the device density before being forwarded.
                    mSettingCallback.size(DeviceUtils.dip2px(getContext(), type));
                }
            }
        });
        DanmuSeekBar danmuSeekBar = (DanmuSeekBar) contentView.findViewById(R.id.danmu_seek_bar);
        danmuSeekBar.setCallback(new DanmuSeekBar.Callback() {
            @Override
            public void progress(int level) {
                if (mSettingCallback != null) {
                    // level is the 0–255 seek bar progress, passed on unchanged.
                    mSettingCallback.alpha(level);
                }
            }
        });
        TextView versionView = contentView.findViewById(R.id.plugin_version);
        // Shows a fixed number as the plugin version text.
        versionView.setText(String.valueOf(80003636));

    }


    /**
     * 显示弹幕设置面板
     */
    public void show() {
        setVisibility(VISIBLE);
        if (mSettingCallback != null) {
            mSettingCallback.show();
        }
    }

    /**
     * 隐藏弹幕设置面板
     */
    public void hide() {
        setVisibility(GONE);
        if (mSettingCallback != null) {
            mSettingCallback.hide();
        }
    }

    /**
     * 选择显示范围
     *
     * @param type 0：全屏弹幕；1：上半屏弹幕；2：下半屏弹幕
     */
    private void selectShowType(int type, boolean callback) {
        // Any type other than 0, 1 or 2 leaves all three tabs unchecked.
        boolean full = type == 0;
        boolean up = type == 1;
        boolean down = type == 2;

        // Turning a tab on notifies onCheckedChanged on this view, which calls selectShowType
        // again with callback true; that nested call does the saving, reporting and notifying.
        mFullTabImage.setCheck(full);
        mUpTabImage.setCheck(up);
        mDownTabImage.setCheck(down);


        if (callback) {
            if (mSettingCallback != null) {
                mSettingCallback.showType(type);
            }
            UserInfoPref.saveLiveDanmuShowType(type);
            // The reported region differs from type: type 0 reports 2, type 1 reports 0 and type 2
            // reports 1.
            int region = 2;
            if (up) {
                region = 0;
            } else if (down) {
                region = 1;
            }
            ReportManager.getInstance().report("TVWordBarrageSetting", "1", String.valueOf(region));
        }

    }


    /**
     * 设置回调
     */
    public void setSettingCallback(SettingCallBack callback) {
        mSettingCallback = callback;
    }

    @Override
    public void onCheckedChanged(int id, boolean check) {
        // Unchecks are ignored, and only the tab being turned on decides the new range.
        if (check){
            if (id == R.id.img_full_screen) {
                selectShowType(0, true);
            } else if (id == R.id.img_up_screen) {
                selectShowType(1, true);
            } else if (id == R.id.img_down_screen) {
                selectShowType(2, true);
            }
        }


    }


    public interface SettingCallBack {
        /**
         * 设置面板显示
         */
        void show();

        /**
         * 设置面板隐藏
         */
        void hide();

        /**
         * @param type 0：全部屏幕；1：上半屏幕；2：下半屏幕
         */
        void showType(int type);

        /**
         * @param size 弹幕大小 单位px
         */
        void size(int size);

        /**
         * @param alpha 弹幕透明度
         */
        void alpha(int alpha);
    }
}
