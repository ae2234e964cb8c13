/*
 * Binds each chat message to a list row by writing its text and text color into the row's chat
 * text view.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.tme.live.chat.ChatView;
import com.tencent.tme.live.chat.R;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.adapter.BaseAdapter;
import com.tencent.tme.live.adapter.ItemHolder;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

   public ChatMsgAdapter(ChatView chatView, Context context, List datas, int layout) {
      super(context, datas, layout);
   }

   @Override public void bindView(ItemHolder holder, Object data) {
      //绑定数据
      ChatMessage message = (ChatMessage) data;
      // Nothing is written for a null message or one with empty text, so such a row keeps whatever
      // its view already shows.
      if (message != null && !TextUtils.isEmpty(message.text)) {

         TextView infoView = (TextView) holder.findView(R.id.chat_context);
         infoView.setText(message.text);
         infoView.setTextColor(message.textColor);
      }
   }
}
