package com.tencent.tme.live.reward.operation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The H5 entry slot of the live room's entry list. It stays hidden until the page shows it, and a
 * full-screen panel hides it for a while (hideEntry) without forgetting whether it was shown
 * (bindEntry restores it).
 */
public class H5EntryView extends FrameLayout {

    /**
     * Static, so one listener is shared by every entry and outlives any single view.
     */
    public static H5EntryListener entryStateListener;

    public boolean destroyed;
    public Dialog dialog;
    public H5EntryCallback showStateCallback;
    public H5EntryListener entryStateCallback;
    public boolean shown;

    public H5EntryView(Context context) {
        super(context);
        // Hidden from construction; only show() sets shown, so bindEntry alone never reveals a
        // fresh entry.
        setVisibility(View.GONE);
    }

    public static void setEntryStateListener(H5EntryListener listener) {
        entryStateListener = listener;
    }

    public void setShowStateCallback(H5EntryCallback callback) {
        this.showStateCallback = callback;
    }

    public void setOnEntryStateCallback(H5EntryListener listener) {
        this.entryStateCallback = listener;
    }

    public void show() {
        shown = true;
        bindEntry();
    }

    public void hide() {
        shown = false;
        // Unlike hideEntry, hide clears shown, so a later bindEntry keeps the entry hidden.
        hideEntry();
    }

    // A destroyed entry never shows again.
    public void bindEntry() {
        setVisibility(shown && !destroyed ? View.VISIBLE : View.GONE);
    }

    public void hideEntry() {
        setVisibility(View.GONE);
    }

    public interface H5EntryCallback {
    }

    public interface H5EntryListener {
    }
}
