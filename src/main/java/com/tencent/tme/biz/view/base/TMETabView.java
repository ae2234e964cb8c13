/*
 * An image view used as one tab in a group. A touch release can only select it and never clear it.
 * setCheck swaps between mDefUrl and mActUrl through setUrl and notifies the listener on every
 * real change. Clearing a tab is left to the owner of the group, as DanmuSettingView does by
 * calling setCheck(false) on the other tabs.
 */
package com.tencent.tme.biz.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TMETabView extends TMEBaseImageView {
    protected OnCheckChangeListener mOnCheckChangeListener;

    public TMETabView(Context context) {
        super(context);
    }

    public TMETabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMETabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCheck(boolean check) {
        if (isAct == check) return;

        setUrl(mDefUrl, mActUrl, check);

        // Unlike TMESwitchView, nothing suppresses this call, so changes made in code also reach
        // the listener, and listeners get both true and false.
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckedChanged(getId(), check);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // While mCurrentMode is 1, the release is consumed without selecting the tab.
            if (mCurrentMode == 1)
                return true;
            setCheck(true);
        }
        return true;
    }

    public interface OnCheckChangeListener {
        /**
         * 开关切换时调用此方法
         *
         * @param id    控件id
         * @param check 开关状态
         */
        void onCheckedChanged(int id, boolean check);
    }
}
