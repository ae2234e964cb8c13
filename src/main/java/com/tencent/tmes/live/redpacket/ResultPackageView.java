/*
 * A bare FrameLayout that adds no behavior, exposing just the two constructors used when it is
 * inflated from an XML layout.
 */
package com.tencent.tmes.live.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResultPackageView extends FrameLayout {
    public ResultPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultPackageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
