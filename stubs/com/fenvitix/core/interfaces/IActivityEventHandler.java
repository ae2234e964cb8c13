// Stand-in for the SDK core's activity-event handler that plug-ins put in their observer's queue.
package com.fenvitix.core.interfaces;

import android.content.Intent;

public interface IActivityEventHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onDestroy() {
    }
}
