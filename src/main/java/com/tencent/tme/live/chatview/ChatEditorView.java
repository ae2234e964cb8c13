/*
 * Hosts a chat text box in a focusable popup window. show places the popup at the bottom of the
 * anchor's window, fills in any draft text and raises the soft keyboard after a short delay.
 * submitInput ends every session by clearing focus and dismissing the popup. The keyboard's send
 * action submits the text for sending. Tapping the empty area, or any resize of the container once
 * its listener is attached, closes the box and posts the unsent text as a draft event. The length
 * limit comes from the live info at construction.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.chat.R;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.framework.view.base.ResizeLinearLayout;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.VideoTipsBean;

public class ChatEditorView {

   private static final String TAG = "ChatEditorView";
   /**
    * This field is static, so each new instance overwrites it for all instances. The input filter
    * built in the constructor keeps the value from that moment, while show reads the current value
    * for its cursor clamp.
    */
   public static int maxInputLength = 60;

   public final Context context;
   public final View rootView;
   public EditText inputEdit;
   public PopupWindow popupWindow;
   public Handler handler;

   /**
    * With submit true, a non-empty text is sent through ChatMsgSender if the send throttle allows,
    * and an empty one shows a warning tip. With submit false, a non-empty text is posted as an
    * unsent draft and an empty one is dropped. Either way the popup closes afterwards, so a
    * throttled send keeps its text in the box but still closes it.
    */
   public void submitInput(boolean submit) {
      String input = inputEdit.getText().toString().trim();
      if (input != null) {
         // Inner line breaks are removed as well, so pasted multi-line text goes out as one line;
         // for example "hi\nall" becomes "hiall".
         input = input.replaceAll("\r", "").replaceAll("\n", "");
      }

      if (!TextUtils.isEmpty(input)) {
         if (submit) {
            Log2.debugTagged(TAG, "inputMSg:" + input);

            // 发送消息
            if (ClickThrottle.checkSendFrequency(context)) {
               int msgType = room_chatmsg.MsgType.kMsgTypeNormaL.getValue();
               ChatMsgSender.sendChatMessage(context, input, msgType, 0, null);
               inputEdit.setText("");
            }
         } else {
            Log2.debugTagged(TAG, "inputMSg_noSEND:" + input);
            //关闭时发起通知
            EventBus.getInstance().post("noSendChatMsg", input);
         }
      } else {   //空字符串
         if (submit) {
            VideoTipsBean tipsBean = new VideoTipsBean(context, R.string.tme_chat_empty_warn);
            EventBus.getInstance().post("showTipOnVideoCenter", tipsBean);
         }
      }
      inputEdit.clearFocus();
      popupWindow.dismiss();
   }

   /**
    * Does nothing while the popup is already showing. If the activity is gone the window is not
    * shown, but the keyboard task is still scheduled and the draft text is still filled in.
    */
   public void show(View anchor, String input) {
      if (popupWindow != null && !popupWindow.isShowing()) {
         if (!CommonUtils.isActivityGone(context)) {
            try {
               popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, -500);
            } catch (Exception e) {
               Log2.errorTagged( TAG, e.getLocalizedMessage(), null);
            }
         }
         rootView.postDelayed(new ShowKeyboardTask(this), 150);
         inputEdit.requestFocus();
         if (!TextUtils.isEmpty(input)) {
            inputEdit.setText(input);
            int length = input.length();
            // Keeps the cursor index below the limit: with a limit of 60, a 75-character draft
            // puts the cursor at 59.
            if (length >= maxInputLength) {
               length = maxInputLength - 1;
            }
            inputEdit.setSelection(length);
         }
      }
   }

   public ChatEditorView(Context context) {
      this.context = context;
      maxInputLength = GlobalState.getLiveInfo().maxMessageCount;
      rootView = LayoutInflater.from(context).inflate(R.layout.tme_chat_edit_window, null);
      popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);

      inputEdit = rootView.findViewById(R.id.edit_text);
      inputEdit.setHintTextColor(0xff808ca7);
      inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });

      View emptyView = rootView.findViewById(R.id.empty_view);

      popupWindow.setFocusable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      // Resize mode makes the popup shrink and grow with the keyboard, and that is what fires the
      // container's resize listener below.
      popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      emptyView.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            submitInput(false);
         }
      });

      final ResizeLinearLayout resizeLayout = rootView.findViewById(R.id.pop_chat_tainer);

      if (handler == null) {
         handler = new Handler();
      }

      // The listener is attached 500 ms after construction, not right away. Any later growth, such
      // as the keyboard closing, dismisses the popup as an unsent draft.
      handler.postDelayed(new Runnable() {
         @Override public void run() {
            resizeLayout.setOnResizeRelativeListener(new ResizeLinearLayout.OnResizeRelativeListener() {
               @Override public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                  submitInput(false);
               }
            });
         }
      }, 500);
      inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
               submitInput(true);
            }
            return false;
         }
      });
      inputEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
   }
}
