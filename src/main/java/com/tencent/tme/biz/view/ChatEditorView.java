/*
 * Pops up a bottom input window with its own EditText for typing chat, optionally filled with a
 * draft, and raises the soft keyboard after a delay. The popup closes through onDismiss from three
 * routes: a tap on the empty area, the keyboard's send action, or a layout resize once the delayed
 * resize listener is installed. onDismiss decides what happens to the text. For live chat, a send
 * posts it to the room and clears the field, while a close without send publishes the draft as a
 * noSendChatMsg event. An empty send shows a warning over the video.
 */
package com.tencent.tme.biz.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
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
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.tools.NoDoubleClickUtils;
import com.tencent.tme.biz.tools.SoftUitl;
import com.tencent.tme.biz.tools.TextUtil;
import com.tencent.tme.biz.tools.ToastUtil;
import com.tencent.tme.biz.view.base.ResizeLinearLayout;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

public class ChatEditorView {
	public final static int INPUT_TYPE_LIVE_CHAT = 0;
	public final static int INPUT_TYPE_VIDEO_COMMENT = 1;
	/**
	 * Only INPUT_TYPE_LIVE_CHAT makes onDismiss send or publish the text; with any other value the
	 * window just closes.
	 */
	public int type = INPUT_TYPE_LIVE_CHAT;
	public PopupWindow popWindow;
	private final View rootView;
	public EditText editText;
	private final Context mActivity;
	private final String TAG = "ChatEditorView";
	private Handler mHandler;
	/**
	 * Static, and overwritten from the global config by every constructor. Both the length filter
	 * and the caret clamp in show() read it.
	 */
	public  static int MAX_LEN = 60;

	public ChatEditorView(Context activity) {
		this.mActivity = activity;
		MAX_LEN = Globals.getGlobalConfigSafe().maxMessageCount;

		rootView = LayoutInflater.from(activity).inflate(R.layout.tme_chat_edit_window, null);
		// Created non-focusable and then made focusable below, so the EditText can receive
		// keyboard input.
		popWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		editText = (EditText) rootView.findViewById(R.id.edit_text);
		editText.setHintTextColor(0xFF808CA7);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LEN)});
		final View view = rootView.findViewById(R.id.empty_view);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDismiss(false);
			}
		});
		final ResizeLinearLayout resizeLinearlayout = (ResizeLinearLayout) rootView.findViewById(R.id.pop_chat_tainer);
		if (null == mHandler)
			mHandler = new Handler();
		// Listen for layout resizes (keyboard hidden) only after the popup has settled
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				resizeLinearlayout.setOnResizeRelativeListener(new ResizeLinearLayout.OnResizeRelativeListener() {

					@Override
					public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                        onDismiss(false);
					}
				});
			}
		}, 500);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onDismiss(true);
				}
				// Returning false leaves the editor's default handling of the action in place
				// after the dismiss.
				return false;
			}
		});
	}

	public void setHitText(int strResourceID) {
		if (editText != null)
			editText.setHint(strResourceID);
	}

	public void onDismiss(boolean isSend){
		// The text is trimmed and passed through delSpace before the empty check, so input of only
		// spaces counts as empty.
		String inputMsg = editText.getText().toString().trim();
		inputMsg = TextUtil.delSpace(inputMsg);
		if (!TextUtils.isEmpty(inputMsg)) {
			if (type == INPUT_TYPE_LIVE_CHAT) {// Live chat
				if(isSend) {
					TMELog.d(TAG, "inputMSg:" + inputMsg);
					// The field is cleared only when the rate check lets the message through, so a
					// blocked send keeps the text.
					if (NoDoubleClickUtils.isChatNormal(mActivity)) {
						HttpRepos.sendRoomChat(mActivity, inputMsg, room_chatmsg.MsgType.kMsgTypeNormaL.getValue(), 0, null);
						editText.setText("");
					}
				}else{
					TMELog.d(TAG, "inputMSg_noSEND:" + inputMsg);
					NotifyEvent.publish("noSendChatMsg",inputMsg);
				}
			}
		} else {
			if(isSend)
				ToastUtil.showToVideo(mActivity.getString(R.string.tme_chat_empty_warn));
		}
		// Focus is cleared and the window dismissed on every path, whether or not anything was
		// sent.
		editText.clearFocus();
		popWindow.dismiss();
	}

	
	public void show(View parents, String content) {

		if (popWindow.isShowing())
			return;
		show(parents);

		if (!TextUtils.isEmpty(content)) {
			editText.setText(content);
			int editLength = content.length();
			// The length filter keeps at most MAX_LEN characters, so the caret is clamped inside
			// the text. Example: with MAX_LEN 60, an 80-character draft is cut to 60 and the caret
			// lands at 59.
			if (editLength >= MAX_LEN)
				editLength = MAX_LEN - 1;
			editText.setSelection(editLength);
		}
	}
	
	public void show(View parents) {
		
		// Focus is requested right away, but the soft keyboard is asked for only 150 ms later,
		// after the popup has been placed.
		popWindow.showAtLocation(parents, Gravity.BOTTOM, 0, -500);

		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				SoftUitl.showSoftKeyBroad(mActivity, editText);
			}
		}, 150);
		editText.requestFocus();
	}
}
