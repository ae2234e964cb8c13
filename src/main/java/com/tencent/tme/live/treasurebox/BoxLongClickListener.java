/*
 * Builds a tip from the box's name and tip text and places it centered above the pressed icon. It
 * stores the tip in the dialog's shared tipsPopup field so the matching release can dismiss it.
 * Each press also sends a detail-click report with the box id.
 */
package com.tencent.tme.live.treasurebox;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.bean.RedPacketBoxState;
import android.widget.PopupWindow;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.reward.R;
import com.tencent.tme.live.util3.CommonUtils;

/**
 * A long press on a box icon shows the box's name and description in a tip above it; the release
 * closes the tip.
 */
public class BoxLongClickListener implements TMEImageView.OnTMELongClickListener{
    public final RewardBoxDialog.BoxListAdapter adapter;
    public final RedPacketBoxState.Box box;

    public BoxLongClickListener(RewardBoxDialog.BoxListAdapter adapter, RedPacketBoxState.Box item) {
        this.adapter = adapter;
        this.box = item;
    }

    @Override
    public boolean onStart(View view) {
          RewardBoxDialog owner = adapter.rewardDialog;
          View tipView = LayoutInflater.from(view.getContext()).inflate(R.layout.tme_reward_tip_layout, null);
          TextView nameView = (TextView) tipView.findViewById(R.id.text_tip_name);
          TextView contentView = (TextView) tipView.findViewById(R.id.text_tip_content);
          nameView.setText(box.giftName);
          String desc = box.giftTip;
          // 描述过长时截断显示
          contentView.setText(desc != null && desc.length() > 50 ? desc.substring(0, 47) + "..." : desc);
          // Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel, so
          // 119.6 becomes 120.
          float widthPx = owner.getContext().getResources().getDimension(R.dimen.tme_box_tips_w) + 0.5f;
          float heightPx = owner.getContext().getResources().getDimension(R.dimen.tme_box_tips_h) + 0.5f;
          int tipWidth = (int) widthPx;
          int tipHeight = (int) heightPx;
          int[] location = new int[2];
          view.getLocationInWindow(location);
          int viewWidth = view.getWidth();
          // 提示框水平居中于按钮上方
          int left = location[0] - (tipWidth - viewWidth) / 2;
          // The tip's bottom edge sits 8 dp above the icon's top.
          int top = location[1] - tipHeight - CommonUtils.dpToPx(owner.getContext(), 8.0f);
          Point point = new Point(left, top);
          int x = point.x;
          int y = point.y;
          // Each press replaces the dialog's tipsPopup reference, and onEnd dismisses whichever
          // popup was stored last.
          owner.tipsPopup = new PopupWindow(tipView, tipWidth, tipHeight, false);
          owner.tipsPopup.setFocusable(false);
          owner.tipsPopup.setBackgroundDrawable(new ColorDrawable(0));
          // Gravity 0 means no gravity, so x and y are taken as window coordinates, matching
          // getLocationInWindow above.
          owner.tipsPopup.showAtLocation(owner.boxLayout, 0, x, y);
          AovReporter.getInstance().report("BoxDetailClick", new String[]{box.id});
          return true;
    }

    @Override
    public void onEnd(View view) {
        PopupWindow tipsPopup = adapter.rewardDialog.tipsPopup;
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }
}
