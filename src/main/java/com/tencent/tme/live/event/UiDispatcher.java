/*
 * Runs a Runnable on the activity's UI thread, silently dropping it while no activity is attached.
 */
package com.tencent.tme.live.event;

import com.tencent.tme.live.component.ViewComponent;

public abstract class UiDispatcher extends ViewComponent {
    public void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
