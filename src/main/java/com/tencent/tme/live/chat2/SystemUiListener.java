/*
 * Reapplies CommonUtils.hideBottomBar to the stored view every time the system UI visibility flags
 * change, after logging the flags on the error channel under the tag ScreenUtil.
 */
package com.tencent.tme.live.chat2;

import android.view.View;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Log2.errorTagged("ScreenUtil", "onSystemUiVisibilityChange visibility = " + visibility, null);

        CommonUtils.hideBottomBar(view);
    }
}
