/*
 * Draws a progress bar by always painting a fixed 235 x 6 dp drawable and changing the view's own
 * width, so only the left part of the drawable up to that width is visible.
 */
package com.tencent.tme.live.reward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;

public class RewardProgress extends View {

    private Context mContext;
    private Drawable mDrawable;
    /**
     * Sizes are in dp and are converted to pixels where used.
     */
    private int w = 235;
    private int h = 6;

    public RewardProgress(Context context) {
        super(context);
        init(context);
    }

    public RewardProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDrawable = ImageLoaderUtil.loadDrawable(context, R.string.reward_fg_reward_progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            // The bounds stay full size whatever the progress, so the bar image never stretches.
            mDrawable.setBounds(0, 0,
                CommonUtils.dpToPx(mContext, w),
                CommonUtils.dpToPx(mContext, h));
            mDrawable.draw(canvas);
        }
    }

    /**
     * rate is the visible fraction; 0.4 gives a width of 94 dp. The layout params must be non-null
     * FrameLayout params, or the cast fails.
     */
    public void setProgress(float rate) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.width = CommonUtils.dpToPx(mContext, w * rate);
        lp.height = CommonUtils.dpToPx(mContext, h);
        requestLayout();
    }
}
