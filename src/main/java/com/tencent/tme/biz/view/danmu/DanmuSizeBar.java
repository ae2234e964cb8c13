/*
 * Three image-and-label pairs form a one-of-three font size picker for sizes 11, 13 and 15 dp.
 * select highlights the chosen pair by loading the icon into its image and giving its label the
 * normal text color; the other pairs get a transparent image and gray text. On a user click,
 * select also passes the size to the SizeCallback, saves it and reports it. The constructor
 * restores the saved size without those side effects.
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
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.live.biz.R;

public class DanmuSizeBar extends FrameLayout implements View.OnClickListener {
    private TMEImageView mSmallBar;
    private TMEImageView mMiddleBar;
    private TMEImageView mBigBar;
    private TextView mSmallText;
    private TextView mMiddleText;
    private TextView mBigText;

    /**
     * Receives the size in dp; DanmuSettingView converts it to px.
     */
    private SizeCallback mSizeCallback;

    public DanmuSizeBar(Context context) {
        super(context);
        init(context);
    }

    public DanmuSizeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.tme_danmu_size_view, this, true);
        mSmallBar = (TMEImageView) contentView.findViewById(R.id.img_small);
        mMiddleBar = (TMEImageView) contentView.findViewById(R.id.img_middle);
        mBigBar = (TMEImageView) contentView.findViewById(R.id.img_big);
        mSmallText = (TextView) contentView.findViewById(R.id.txt_small);
        mMiddleText = (TextView) contentView.findViewById(R.id.txt_middle);
        mBigText = (TextView) contentView.findViewById(R.id.txt_big);
        mSmallBar.setOnClickListener(this);
        mMiddleBar.setOnClickListener(this);
        mBigBar.setOnClickListener(this);
        // With callback false, restoring the size at startup neither saves, reports nor calls
        // back.
        select(UserInfoPref.getLiveDanmuSize(13), false);
    }


    private void select(int size, boolean callback) {
        boolean small = size == 11;
        boolean middle = size == 13;
        boolean big = size == 15;
        // region ends as 0 for 11, 1 for 13 and 2 for 15; a size that matches none of them
        // highlights no pair.
        int region = 0;
        if (small) {
            mSmallBar.setLocalUri(R.string.chat_icon_bulletoption);
            mSmallText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            // A transparent color resource clears the icon, so only the selected pair shows it.
            mSmallBar.setImageResource(R.color.tme_transparent);
            mSmallText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }

        if (middle) {
            region = 1;
            mMiddleBar.setLocalUri(R.string.chat_icon_bulletoption);
            mMiddleText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            mMiddleBar.setImageResource(R.color.tme_transparent);
            mMiddleText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }

        if (big) {
            region = 2;
            mBigBar.setLocalUri(R.string.chat_icon_bulletoption);
            mBigText.setTextColor(getResources().getColor(R.color.tme_setting_txt_color));
        } else {
            mBigBar.setImageResource(R.color.tme_transparent);
            mBigText.setTextColor(getResources().getColor(R.color.tme_setting_txt_gray_color));
        }

        if (callback) {
            if (mSizeCallback != null) {
                mSizeCallback.size(size);
            }
            // The callback runs before the save, so a callback that reads the preference still
            // sees the previous size.
            UserInfoPref.saveLiveDanmuSize(size);
            ReportManager.getInstance().report("TVWordBarrageSetting", "0", String.valueOf(region));
        }


    }

    @Override
    public void onClick(View view) {
        // Clicking the size that is already selected still calls back, saves and reports again,
        // because select has no early return.
        int region = view.getId();
        if (region == R.id.img_small) {
            select(11, true);
        } else if (region == R.id.img_middle) {
            select(13, true);
        } else if (region == R.id.img_big) {
            select(15, true);
        }


    }


    public void setSizeTypeCallback(SizeCallback callback) {
        mSizeCallback = callback;
    }


    public interface SizeCallback {
        /**
         * @param size 单位 dp
         */
        void size(int size);
    }
}
