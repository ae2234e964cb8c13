/*
 * Binds each hot word to a text row of the hot word list, styling it for full-screen or normal
 * mode and attaching a HotWordClickListener that sends the word.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.chat.HotWordView;
import com.tencent.tme.live.chat.R;
import com.tencent.tme.live.bean.HotWord;
import com.tencent.tme.live.adapter.BaseAdapter;
import com.tencent.tme.live.adapter.ItemHolder;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {

   public final HotWordView hotWordView;

   public HotWordAdapter(HotWordView hotWordView, Context context, List datas, int layout) {
      super(context, datas, layout);
      this.hotWordView = hotWordView;
   }

   @Override public void bindView(ItemHolder holder, Object data) {

      //绑定数据
      HotWord hotWord = (HotWord) data;
      TextView infoView = (TextView) holder.findView(R.id.hotword_context);

      if (hotWord != null && infoView != null) {

         infoView.setText(hotWord.word);

         int padding;
         int margin;

         // In full screen, rows align right at 11 sp with no left padding; otherwise they align
         // left at 10 sp with 8 dp of left padding. Each mode takes its margin value from its own
         // dimension resource.
         if (hotWordView.fullScreen) {
            infoView.setGravity(Gravity.RIGHT);
            infoView.setTextSize(11);   //单位sp
            padding = 0;
            margin = (int) hotWordView.getContext().getResources().getDimension(R.dimen.tme_setting_right_margin);
         } else {
            infoView.setGravity(Gravity.LEFT);
            infoView.setTextSize(10);
            padding = CommonUtils.dpToPx(context, 8.0F);
            margin = (int) hotWordView.getContext()
                  .getResources()
                  .getDimension(R.dimen.tme_hotword_list_half_margin);
         }
         // The margin value is applied as top, right and bottom padding, not as a layout margin.
         infoView.setPadding(padding, margin, margin, margin);
         infoView.setOnClickListener(new HotWordClickListener(this, hotWord));
      }
   }
}
