package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tme.live.boxdata.BoxListResponse;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.popup.TipPopupWindow;
import com.tencent.tme.live.report.ReportManager;
import com.tencent.tme.live.reward.R;
import com.tencent.tme.live.treasurebox.BoxLongClickListener;
import com.tencent.tme.live.treasurebox.RewardBoxDialog;

public class TMEImageView extends TMEBaseImageView {

  public OnTMELongClickListener mListener;
  public boolean mIsLongClicked = false;

  public TMEImageView(Context context) {
    super(context);
  }

  public TMEImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TMEImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean handleTouch(View v, MotionEvent event) {
    // Shows the active image while pressed and restores the default on release; returning false
    // lets the base class still deliver clicks and long clicks.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (!TextUtils.isEmpty(actResName)) {
        loadImage(actResName);
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (!TextUtils.isEmpty(defaultResName)) {
        loadImage(defaultResName);
      }

      // Releasing after a long click closes the tip popup the long click opened.
      if (mListener != null) {
        if (mIsLongClicked) {
          mIsLongClicked = false;
          // The listener is assumed to be a BoxLongClickListener; other implementations fail this
          // cast.
          TipPopupWindow tipsPopup = ((BoxLongClickListener) mListener).adapter.owner.tipsPopup;
          if (tipsPopup != null) {
            tipsPopup.dismiss();
          }
        }
      }
    }
    return false;
  }

  public interface OnTMELongClickListener {

  }

  /**
   * Setting a listener resets the long-click flag and turns off haptic feedback for the long
   * press.
   */
  public void setOnTMELongClickListener(OnTMELongClickListener listener) {
    mListener = listener;
    mIsLongClicked = false;
    // 去掉长按的震动反馈
    setHapticFeedbackEnabled(false);
    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (mListener != null) {
          mIsLongClicked = true;
          BoxLongClickListener boxListener = (BoxLongClickListener) mListener;
          RewardBoxDialog owner = boxListener.adapter.owner;
          BoxListResponse.RedPacketBoxState box = boxListener.box;
          View tipView = LayoutInflater.from(view.getContext()).inflate(R.layout.tme_reward_tip_layout, null);
          TextView nameView = (TextView) tipView.findViewById(R.id.text_tip_name);
          TextView contentView = (TextView) tipView.findViewById(R.id.text_tip_content);
          nameView.setText(box.name);
          String desc = box.desc;
          // 描述过长时截断显示
          contentView.setText(desc != null && desc.length() > 50 ? desc.substring(0, 47) + "..." : desc);
          // Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel.
          float widthPx = owner.getContext().getResources().getDimension(R.dimen.tme_box_tips_w) + 0.5f;
          float heightPx = owner.getContext().getResources().getDimension(R.dimen.tme_box_tips_h) + 0.5f;
          int tipWidth = (int) widthPx;
          int tipHeight = (int) heightPx;
          int[] location = new int[2];
          view.getLocationInWindow(location);
          int viewWidth = view.getWidth();
          // 提示框水平居中于按钮上方
          int left = location[0] - (tipWidth - viewWidth) / 2;
          // Places the tip above the view with an 8dp gap.
          int top = location[1] - tipHeight - CommonUtils.dpToPx(owner.getContext(), 8.0f);
          Point point = new Point(left, top);
          int x = point.x;
          int y = point.y;
          owner.tipsPopup = new TipPopupWindow(tipView, tipWidth, tipHeight, false);
          owner.tipsPopup.setFocusable(false);
          owner.tipsPopup.setBackgroundDrawable(new ColorDrawable(0));
          owner.tipsPopup.showAtLocation(owner.rootView, 0, x, y);
          ReportManager.getInstance().report("BoxDetailClick", new String[]{boxListener.box.id});
          // Returning true consumes the long press so no click follows it.
          return true;
        }
        return false;
      }
    });
  }
}
