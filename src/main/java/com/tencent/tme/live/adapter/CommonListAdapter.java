/*
 * Backs an AdapterView with a list the caller owns. getView takes the row from ItemHolder, reused
 * or freshly inflated, and convert binds the item at that position to it.
 */
package com.tencent.tme.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over a list the caller keeps: every row is the same layout, bound by convert.
 */
public abstract class CommonListAdapter<T> extends android.widget.BaseAdapter {
    public final Context context;
    public final List<T> datas;
    public final int layoutId;

    public CommonListAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ItemHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as no rows, so the view never asks getItem for a position in it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carrying an ItemHolder tag is reused; otherwise layoutId is inflated
        // under parent.
        ItemHolder holder = ItemHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.root;
    }
}
