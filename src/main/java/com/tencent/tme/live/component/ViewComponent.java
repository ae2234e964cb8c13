package com.tencent.tme.live.component;

import android.app.Activity;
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onDestroy() {
    }


    @Override
    public ComponentManager getManager() {
        return ((ManagerHolder) activity).getManager();
    }
}
