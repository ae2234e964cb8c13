/*
 * Keeps a LinearLayout's children in step with a list. notifyDataSetChanged walks the items by
 * position and passes the child already at that position to getView for reuse. Where getView
 * returns a different view, it swaps that view in, and afterwards it drops any children beyond the
 * item count.
 */
package com.tencent.tme.live.adapter;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows a short list as the children of a LinearLayout: one child per item, made or reused by
 * getView on each notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> {
    public final List<T> items;
    public final LinearLayout parentLayout;

    public BaseListAdapter(List<T> items, LinearLayout parentLayout) {
        this.items = items;
        this.parentLayout = parentLayout;
    }

    public abstract View getView(View convertView, int position, T item);

    public void notifyDataSetChanged() {
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            // Past the last child getChildAt returns null, so new positions reach getView with no
            // view to reuse.
            View old = parentLayout.getChildAt(i);
            View view = getView(old, i, items.get(i));
            // Replacing at the same index keeps later children aligned; for example, 3 children
            // and 5 items reuse positions 0–2 and append new views at 3 and 4.
            if (view != old) {
                if (old != null) {
                    parentLayout.removeViewAt(i);
                }
                parentLayout.addView(view, i);
            }
        }
        // When the list shrinks from 5 items to 2, this removes the children at index 2 until only
        // 2 remain.
        while (parentLayout.getChildCount() > count) {
            parentLayout.removeViewAt(count);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
