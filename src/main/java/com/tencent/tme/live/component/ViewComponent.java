/*
 * Base for a screen section handled by ComponentManager. Subclasses supply a layout id and
 * implement bindView and initView, which the manager calls in that order after filling
 * containerId, view and activity. All lifecycle hooks do nothing by default.
 */
package com.tencent.tme.live.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class ViewComponent implements ManagerHolder {
    public int containerId;
    public View view;
    public Activity activity;
    public boolean visible = true;
    // 是否可见


    public abstract void bindView(View viewroot);

    public abstract int getLayoutId();

    public abstract void initView();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Only stores the flag; the view's own visibility is not changed here.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onDestroy() {
    }

    public void onAppear() {
    }

    public void onDisappear() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    @Override
    public ComponentManager getManager() {
        // Throws ClassCastException if the activity does not implement ManagerHolder.
        return ((ManagerHolder) activity).getManager();
    }
}
