/*
 * Holds a tip's text and visibility, set only when the tip is built with an Activity context. Any
 * other non-null context is logged and leaves text null and visible false. A null context leaves
 * the same defaults without logging anything.
 */
package com.tencent.tme.live.bean;

import android.app.Activity;
import android.content.Context;

import com.tencent.tme.live.log.Log2;

public class VideoTipsBean {
	
	public boolean visible = false;
	public String text;
	
	/**
	 * Resolves the text from a string resource through the Activity's resources. This is the
	 * three-argument form with visible fixed to false.
	 */
	public VideoTipsBean(Context context, int resource){
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			this.text = context.getResources().getString(resource);
            this.visible = false;
		}else{
			Log2.logTagged("VideoTipsBean", "需要Activity 级别的contxt，否则多国语言可能无法生效");
		}
	}
	
	public VideoTipsBean(Context context,int resource,boolean visiable){
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			this.text = context.getResources().getString(resource);
            this.visible = visiable;
		}else{
			Log2.logTagged("VideoTipsBean", "需要Activity 级别的contxt，否则多国语言可能无法生效");
		}
	}
	
	/**
	 * Even when the text is passed in directly, a non-Activity context leaves text unset.
	 */
	public VideoTipsBean(Context context, String text){
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			this.text = text;
			this.visible = false;
		}else{
			Log2.logTagged("VideoTipsBean", "需要Activity 级别的contxt，否则多国语言可能无法生效");
		}
	}
}
