package com.tencent.tme.live.adapter;

import android.content.Context;

import java.util.List;

/**
 * Base of the module's row binders: a row is bound by bindView.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseAdapter extends CommonAdapter {
    public BaseAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    // Rows are raw-typed here, so data arrives as Object and subclasses cast it.
    public abstract void bindView(ItemHolder holder, Object data);

    @Override
    public void convert(ItemHolder holder, Object item) {
        bindView(holder, item);
    }
}
