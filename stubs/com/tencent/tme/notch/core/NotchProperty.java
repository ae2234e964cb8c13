// Stand-in for the renamed notch-screen library copy (com.tencent.tme.notch): whether the window
// has a display cutout, and how deep it is in pixels.
package com.tencent.tme.notch.core;

public class NotchProperty {

    public boolean notch;
    public int notchHeight;

    public boolean isNotch() {
        return notch;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
