/*
 * A FrameLayout that inflates a two-sided score layout when constructed and, on setData, fills
 * each side's score, icon and name from a PopTVCfgBean. Every constructor runs initViews, so the
 * six view fields are set before setData can be called. Visibility is driven only by whether the
 * config carries a score bar key.
 */
package com.tencent.tme.live.poptv.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.poptv.R;

public class ScoreBar extends FrameLayout {

    public TextView leftScoreText;
    public TMEImageView leftIconImage;
    public TextView leftNameText;
    public TextView rightScoreText;
    public TMEImageView rightIconImage;
    public TextView rightNameText;

    public AnimatorSet animatorSet;
    public int animDuration = 500;
    public int displayDuration = 20000;
    public int fadeDuration = 500;

    /**
     * 更新数据
     */
    public void setData(PopTVCfgBean cfgBean) {
        // TextUtils.isEmpty is true for null or empty, so a missing key hides the whole bar and
        // returns early; the texts and icons from any earlier call stay in place. cfgBean itself
        // must not be null.
        if (TextUtils.isEmpty(cfgBean.scoreBarKey)) {
            setVisibility(GONE);
            return;
        }

        // String.valueOf turns each score into the text shown, so a leftScore of 3 displays "3".
        leftScoreText.setText(String.valueOf(cfgBean.leftScore));
        ImageLoaderUtil.loadImage(cfgBean.leftIconUrl, leftIconImage);
        leftNameText.setText(cfgBean.leftName);
        rightScoreText.setText(String.valueOf(cfgBean.rightScore));
        ImageLoaderUtil.loadImage(cfgBean.rightIconUrl, rightIconImage);
        rightNameText.setText(cfgBean.rightName);
        // This is the only place the bar is made visible again, so a bar hidden by an earlier
        // keyless config reappears once a keyed config arrives.
        setVisibility(VISIBLE);
    }

    public ScoreBar(Context context) {
        super(context);
        initViews(context);
    }

    public ScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScoreBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates with this view as root and attaches the result, so the findViewById calls below
     * search the inflated children; the casts require those ids to be a TextView and a
     * TMEImageView in that layout.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tmes_layout_poptv_scorebar, this);
        leftScoreText = (TextView) findViewById(R.id.tv_score_left);
        leftIconImage = (TMEImageView) findViewById(R.id.iv_score_icon_left);
        leftNameText = (TextView) findViewById(R.id.tv_score_name_left);

        rightScoreText = (TextView) findViewById(R.id.tv_score_right);
        rightIconImage = (TMEImageView) findViewById(R.id.iv_score_icon_right);
        rightNameText = (TextView) findViewById(R.id.tv_score_name_right);

    }
}
