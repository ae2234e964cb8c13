package com.tencent.tme.live.tab;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a LinearLayout with one tab view per item and keeps one of them selected: a tap selects
 * its tab, the previous tab is unselected first. The tabs are built at once, with position 0
 * selected.
 */
public abstract class TabAdapter<T> {
    /**
     * Held as given; after changing it, call refresh() to rebuild the tabs.
     */
    public final List<T> items;
    public final LinearLayout layout;
    public final List<View> views = new ArrayList<>();
    public int selectedPosition = 0;

    public TabAdapter(List<T> items, LinearLayout layout) {
        this.items = items;
        this.layout = layout;
        // Runs inside the constructor, before a subclass's constructor body, so createTabView and
        // the selection callbacks cannot rely on fields that body sets.
        refresh();
    }

    public abstract View createTabView(View convertView, int position, T item);

    public abstract void onTabSelected(View tabView, T item, int position);

    /** Called on the tab that loses the selection; lastPosition is its own position. */
    public abstract void onTabUnselected(View tabView, T item, int position, int lastPosition);

    public LinearLayout.LayoutParams createLayoutParams() {
        // -2 is WRAP_CONTENT for the width and -1 MATCH_PARENT for the height.
        return new LinearLayout.LayoutParams(-2, -1);
    }

    /** Rebuilds the tabs from items, reusing the views it has, and selects selectedPosition. */
    public void refresh() {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Positions beyond the views kept so far get null, and createTabView must build a new
            // view.
            View convertView = i < views.size() ? views.get(i) : null;
            View tabView = createTabView(convertView, i, items.get(i));
            if (i < views.size()) {
                views.set(i, tabView);
            } else {
                views.add(tabView);
            }
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            layout.addView(tabView, createLayoutParams());
        }
        // Drops views left over when items shrank.
        while (views.size() > items.size()) {
            views.remove(views.size() - 1);
        }
        if (selectedPosition >= items.size()) {
            // With 3 items and selectedPosition 5, the selection falls back to 0; with no items
            // nothing is selected below.
            selectedPosition = 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i != selectedPosition) {
                // Here lastPosition equals position for every unselected tab.
                onTabUnselected(views.get(i), items.get(i), i, i);
            }
        }
        if (selectedPosition < items.size()) {
            onTabSelected(views.get(selectedPosition), items.get(selectedPosition), selectedPosition);
        }
    }

    public void select(int position) {
        int last = selectedPosition;
        // Here position is the newly selected tab and lastPosition the losing tab's own. Tapping
        // the selected tab calls only onTabSelected again; position must be below items.size().
        if (last != position && last < items.size()) {
            onTabUnselected(views.get(last), items.get(last), position, last);
        }
        selectedPosition = position;
        onTabSelected(views.get(position), items.get(position), position);
    }
}
