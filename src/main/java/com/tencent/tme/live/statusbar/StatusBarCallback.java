/*
 * Receives the status bar height and light flag once a helper has applied immersive mode.
 */
package com.tencent.tme.live.statusbar;

public interface StatusBarCallback {
    void onResult(StatusBarResult result);
}
