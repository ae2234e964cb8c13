// Stand-in for the notch-screen library that the live module shipped as a renamed copy
// (com.tencent.tme.notch), which no registry serves: hears the notch found on the window.
package com.tencent.tme.notch.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
