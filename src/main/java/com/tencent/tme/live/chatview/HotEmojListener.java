/*
 * Keeps the hot-word arrow's checked state and the entry list's visibility in step with the hot
 * emoji panel. Showing the panel checks the arrow and posts false for the entry list; hiding it
 * does the opposite.
 */
package com.tencent.tme.live.chatview;

import com.tencent.tme.live.chat.ChatView;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.event.EventBus;

public class HotEmojListener implements HotEmojView.EmojCallback {

   public final ChatView chatView;

   public HotEmojListener(ChatView chatView) {
      this.chatView = chatView;
   }

   @Override public void onHide() {
      if (chatView.hotwordArrow != null) {
         chatView.hotwordArrow.setCheck(false);
      }
      EventBus.getInstance().post("entry_list_show_state_changed", Boolean.TRUE);
   }

   @Override public void onShow() {
      if (chatView.hotwordArrow != null) {
         chatView.hotwordArrow.setCheck(true);
      }
      EventBus.getInstance().post("entry_list_show_state_changed", Boolean.FALSE);
   }
}
