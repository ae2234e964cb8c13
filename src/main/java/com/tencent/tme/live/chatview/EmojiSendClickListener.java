/*
 * Handles a tap on a hot emoji: it sends the emoji as a message when the send throttle allows,
 * reports the tap, and hides the emoji panel.
 */
package com.tencent.tme.live.chatview;

import android.text.TextUtils;
import android.view.View;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.bean.WeightedItem;

public class EmojiSendClickListener implements View.OnClickListener {

   public final HotEmojAdapter adapter;
   public final WeightedItem emoji;

   public EmojiSendClickListener(HotEmojAdapter adapter, WeightedItem emoji) {
      this.adapter = adapter;
      this.emoji = emoji;
   }

   @Override public void onClick(View v) {
      // Only the send is throttled; the report and the hiding below run on every tap.
      if (ClickThrottle.checkSendFrequency(v.getContext())) {
         int msgType = room_chatmsg.MsgType.kMsgTypeHotWord.getValue();
         // The emoji's index goes out as its meme id, as built in ChatMsgSender.sendEmojiMessage.
         ChatMsgSender.sendEmojiMessage(v.getContext(), msgType, emoji.index,
               str -> TextUtils.isEmpty(str));
      }

      int index = emoji.index;
      int loginState = GlobalState.initialized ? 1 : 0;

      //数据上报
      ReportAppInfo appInfo = new ReportAppInfo(new ReportAppInfo.AppInfoBuilder());
      ReportDetail detail = new ReportDetail(new ReportDetail.ReportDetailBuilder());
      ReportStats.ReportStatsBuilder statsBuilder = new ReportStats.ReportStatsBuilder();
      // The two stats slots carry the emoji index and whether global state is initialized, as 1 or
      // 0.
      statsBuilder.pageCount = index;
      statsBuilder.itemCount = loginState;
      ReportStats stats = new ReportStats(statsBuilder);
      CommonReporter.getInstance().report("EmojiSend_aov",
            appInfo, detail, stats,
            new ReportExtra(new ReportExtra.ReportExtraBuilder()));

      adapter.hotEmojView.hide();
   }
}
