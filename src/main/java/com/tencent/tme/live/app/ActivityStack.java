/*
 * Holds one shared static stack of weakly referenced activities and one static listener slot.
 */
package com.tencent.tme.live.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {
    public final static Stack<WeakReference<Activity>> activityStack = new Stack<>();
    public static NotifyListener listener;

}
