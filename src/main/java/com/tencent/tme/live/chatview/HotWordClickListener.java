/*
 * Sends a tapped hot word as a hot-word chat message, then hides the hot word list and notifies
 * its callback.
 */
package com.tencent.tme.live.chatview;

import android.text.TextUtils;
import android.view.View;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.bean.HotWord;

public class HotWordClickListener implements View.OnClickListener {

   public final HotWord hotWord;
   public final HotWordAdapter adapter;

   public HotWordClickListener(HotWordAdapter adapter, HotWord hotWord) {
      this.adapter = adapter;
      this.hotWord = hotWord;
   }

   private void sendHotWord(HotWord hotWord, String error) {
      // An empty error text means success or an unmapped result code. Only then is the send
      // reported, with the word's score and the screen mode.
      if (TextUtils.isEmpty(error)) {
         //统计上报
         AovReporter.getInstance()
               .report("TVWordBarrageHotWordSend", new String[] { String.valueOf(hotWord.score),
                     adapter.hotWordView.fullScreen ? "1" : "0" });
      }
   }

   @Override public void onClick(View v) {
      if (ClickThrottle.checkSendFrequency(v.getContext())) {
         int msgType = room_chatmsg.MsgType.kMsgTypeHotWord.getValue();
         // The word's score is passed as the hot-word id.
         ChatMsgSender.sendChatMessage(v.getContext(), hotWord.word, msgType, hotWord.score,
               error -> sendHotWord(hotWord, error));
      }
      // Hiding and the dismiss callback run even when the throttle blocks the send.
      adapter.hotWordView.setVisibility(View.GONE);
      if (adapter.hotWordView.callback != null) {
         adapter.hotWordView.callback.onDismiss();
      }
   }
}
