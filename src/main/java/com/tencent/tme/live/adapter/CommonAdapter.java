package com.tencent.tme.live.adapter;

import android.content.Context;

import java.util.List;

/**
 * The name the schedule list gives CommonListAdapter.
 */
public abstract class CommonAdapter<T> extends CommonListAdapter<T> {
    /**
     * Adds nothing; layout and binding are as in CommonListAdapter.
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }
}
