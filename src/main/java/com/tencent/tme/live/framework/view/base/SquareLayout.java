/*
 * A RelativeLayout that lays itself and its children out as a square whose side is the width it is
 * given.
 */
package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

  public SquareLayout(Context context) {
    super(context);
  }

  public SquareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    int childWidthSize = getMeasuredWidth();
    int childHeightSize = getMeasuredHeight();
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
    // The EXACTLY width spec is passed for both dimensions, so the height follows the width: width
    // EXACTLY 300 with height AT_MOST 500 ends as 300 by 300.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

}
