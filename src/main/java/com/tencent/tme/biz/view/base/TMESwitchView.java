/*
 * An image view that works as a two-state toggle. Each touch release flips the state held in
 * isAct. setCheck swaps the shown image between mDefUrl and mActUrl through setUrl. A registered
 * listener then gets the view's id and the new state, unless the caller passes callback false.
 */
package com.tencent.tme.biz.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TMESwitchView extends TMEBaseImageView {
    protected OnCheckChangeListener mOnCheckChangeListener;

    public TMESwitchView(Context context) {
        super(context);
    }


    public TMESwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMESwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCheck(boolean check) {
        setCheck(check, true);
    }

    public void setCheck(boolean check, boolean callback) {
        // If the requested state equals isAct, the method returns early, so a repeated value
        // triggers neither setUrl nor the listener.
        if (isAct == check) return;

        setUrl(mDefUrl, mActUrl, check);

        // When callback is false, the image still changes but the listener hears nothing, so code
        // that sets the state itself can avoid a feedback loop.
        if (mOnCheckChangeListener != null && callback) {
            mOnCheckChangeListener.onCheckedChanged(getId(), check);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    @Override
    protected boolean onTouchEvent(View view,MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP toggles, so one press and release flips the state once, not also on
            // down and move events.
            setCheck(!isAct);
        }
        return true;
    }

    public interface OnCheckChangeListener {
        /**
         * 开关切换时调用此方法
         * @param id 控件id
         * @param check 开关状态
         */
        void onCheckedChanged(int id , boolean check);
    }
}
