/*
 * Gives Shatter subclasses activity-based helpers that tolerate a detached activity.
 */
package com.tencent.tme.biz.shatter;

import com.tencent.tme.tools.DeviceUtils;
import com.tencent.tme.ui.shatter.Shatter;

/**
 * 基础Fragment
 */
public abstract class  BaseShatter extends Shatter {
    //对UI控件进行主线程刷新
    protected void  runMain(Runnable runnable){
        // With no attached activity the runnable is silently skipped.
        if(getActivity() != null){
            getActivity().runOnUiThread(runnable);
        }
    }

    protected int dip2px(float dpValue){
        return DeviceUtils.dip2px(getActivity(),dpValue);
    }

    protected float getDimension(int id){
        if(getActivity() != null){
           return  getActivity().getResources().getDimension(id);
        }
       // Falls back to 0 when no activity is attached.
       return 0;
    }
}
