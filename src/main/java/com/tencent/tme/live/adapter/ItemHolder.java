package com.tencent.tme.live.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one list row, inflated once and kept as the row's tag so a recycled row is
 * bound again without new look-ups.
 */
public class ItemHolder {
    public final View root;
    private final SparseArray<View> views = new SparseArray<>();

    private ItemHolder(View root) {
        this.root = root;
        // get checks this tag. A convertView tagged with anything else is not reused, and a new
        // row is inflated.
        root.setTag(this);
    }

    public static ItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            return (ItemHolder) convertView.getTag();
        }
        // attachToRoot false: parent supplies only layout params, and the list adds the row
        // itself.
        return new ItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            // An id absent from the row stores null, so it is searched again on every call.
            views.put(id, view);
        }
        return view;
    }
}
