package com.tencent.tme.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the module's dialogs: a themed dialog whose content comes from a layout; subclasses may
 * adjust the window once the content is set.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept as passed; getContext() may return the dialog's themed wrapper instead.
     */
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Sets the layout as the content, with params when given, then lets the subclass set up the
     * window.
     */
    public void setContentLayout(int layoutResId, ViewGroup.LayoutParams params) {
        // Inflated without a parent, so the root's own layout params are lost; pass params to keep
        // a size.
        View content = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        if (params == null) {
            setContentView(content);
        } else {
            setContentView(content, params);
        }
        // Runs after setContentView, once the window has its content.
        setupWindow();
    }

    public void setupWindow() {
    }
}
