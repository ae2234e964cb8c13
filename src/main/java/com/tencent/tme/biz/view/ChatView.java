/*
 * Shows the room chat as a scrolling list, with an input field, a hot-word panel and a timed
 * operation notice. Incoming messages are applied on the list's message queue. While the user
 * follows the bottom, they go into the 200-entry queue bound to the adapter; once the user scrolls
 * away, the needCache flag sends them to a separate 60-entry queue. Scrolling back to the end or
 * tapping the new-messages bar merges that queue into the list and hides the bar. Tapping the
 * input field opens a ChatEditorView with the field's current text.
 */
package com.tencent.tme.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.OperationMsgBean;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.ChatUitl;
import com.tencent.tme.biz.tools.LimitQueue;
import com.tencent.tme.biz.tools.NoDoubleClickUtils;
import com.tencent.tme.biz.tools.PBUtils;
import com.tencent.tme.biz.view.adapter.CommonAdapter;
import com.tencent.tme.biz.view.adapter.ViewHolder;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.biz.view.base.TMESwitchView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

import java.util.LinkedList;

public class ChatView extends FrameLayout implements View.OnClickListener,AbsListView.OnScrollListener{
	private final String TAG = "ChatView"; 

	private ListView mListView;
	private TextView mChatEditText;

	private View mChatScrollNewLayout;
	
	private View mChatNoticeLayout;
	private TextView mChatNoticeView;
	
	private HotWordView mHotWordView;
	
	private CommonAdapter<ChatMsgBean> mChatAdapter;
	/**
	 * The adapter is built on this queue's backing list, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private final LimitQueue<ChatMsgBean> mChatList = new LimitQueue<ChatMsgBean>(200);
	private final LimitQueue<ChatMsgBean> mCacheChatList = new LimitQueue<ChatMsgBean>(60);

	/**
	 * True while the user is dragging or resting above the last message. It is set in
	 * onScrollStateChanged and cleared whenever cached messages are merged.
	 */
	private boolean needCache = false;
	
	private View mRootView;
	private TMESwitchView mHotwordArrow;
	
	public ChatView(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public ChatView(Context context){
		super(context);
		init();
	}
	
	public void init(){
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.tme_chat_view, null);
		mListView = (ListView)mRootView.findViewById(R.id.listView);
		mChatEditText = (TextView)mRootView.findViewById(R.id.edit_text);
		mChatEditText.setOnClickListener(this);
		mChatScrollNewLayout =  mRootView.findViewById(R.id.chat_scroll_new_layout);
		mChatScrollNewLayout.setOnClickListener(this);
		
		mChatNoticeLayout = mRootView.findViewById(R.id.notice_layout);
		mChatNoticeView= (TextView)mRootView.findViewById(R.id.txt_chat_notice);
		mChatNoticeView.setMovementMethod(ScrollingMovementMethod.getInstance());
		((TMEImageView)mRootView.findViewById(R.id.img_notice_close)).setOnClickListener(this);
		
		setHotWordLayout();
		addView(mRootView);
		initAdapter();
		
	}
	
	private void initAdapter(){
		// The list starts with the enter-room greeting message; refreshEnterRoomConfig clears the
		// list and adds that message again.
		mChatList.offer(ChatUitl.getInstance().getEnterRoomWordMsg());
		mChatAdapter = new CommonAdapter<ChatMsgBean>(getContext(),mChatList.queue,R.layout.tme_item_chat_view) {

			@Override
			public void convert(ViewHolder helper, ChatMsgBean item) {
				if (item != null && !TextUtils.isEmpty(item.msg)) {
					TextView chatTextView = (TextView) helper.getView(R.id.chat_context);
					chatTextView.setText(item.msg);
					chatTextView.setTextColor(item.msgColor);
				}
			}
		};
		mListView.setAdapter(mChatAdapter);
     	mListView.setOnScrollListener(this);
     	mListView.invalidate();
	}
	
	private void setHotWordLayout() {
		TextView mHotWord = (TextView) mRootView.findViewById(R.id.edit_hot);
		mHotwordArrow = (TMESwitchView)mRootView.findViewById(R.id.switch_hotword_arrow);
		mHotwordArrow.setTouchable(false);
		mHotWord.setOnClickListener(this);
		mHotWordView = (HotWordView)mRootView.findViewById(R.id.hot_word_layout);
		mHotWordView.setFullScreen(false);
		mHotWordView.refreshHotWordList();
		// The arrow mirrors the panel's visibility through these callbacks. It is made
		// non-touchable above, so only the hot-word label toggles the panel.
		mHotWordView.setCallback(new HotWordView.Callback() {
			@Override
			public void show() {
				mHotwordArrow.setCheck(true);
			}
			
			@Override
			public void hide() {
				mHotwordArrow.setCheck(false);
			}
		});
	}
	
	public void setEditText(String editStr)
	{
		if(TextUtils.isEmpty(editStr))
		{
			mChatEditText.setText("");
			mChatEditText.setHint(R.string.tme_chat_edit_hint);
		}else{
			mChatEditText.setText(editStr);
		}
	}
	
	public void showOperationNotice(OperationMsgBean operationMsg)
	{
		// The notice id is saved as seen as soon as it is shown, so each id appears once per
		// stored preference even if the user closes it early.
		if (UserInfoPref.hasOperationChatNotice(operationMsg.msgId)) {
			// 看过后，配置没变，不再弹
			return;
		}
		
		// Used as milliseconds by postDelayed; for example, 5000 hides the notice after five
		// seconds.
		int duration = PBUtils.integer2int(operationMsg.duration);
		mChatNoticeView.setText( operationMsg.msgContent);
		mChatNoticeLayout.setVisibility(View.VISIBLE);
		
		// 看过后，就要记录下来
		UserInfoPref.saveOperationChatNotice(operationMsg.msgId);
		
		// Cancels a pending hide left by an earlier notice so it cannot close this one early.
		removeCallbacks(mNoticeRunnable);
		postDelayed(mNoticeRunnable, duration);
	}
	
	public void refreshEnterRoomConfig(){
		if(mHotWordView != null){
			mHotWordView.refreshHotWordList();
		}
		mChatList.clear();
		mChatList.offer(ChatUitl.getInstance().getEnterRoomWordMsg());
		mChatAdapter.notifyDataSetChanged();
	}
	
	private final Runnable mNoticeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mChatNoticeLayout != null && mChatNoticeLayout.getVisibility() == View.VISIBLE) {
				mChatNoticeLayout.setVisibility(View.GONE);
			}
		}
	};
	
	public void addChatMsg(final ChatMsgBean chatMsgBean) {
		TMELog.d(TAG,String.format("msg:%s",chatMsgBean.toString()));

		// Posted to the list's queue, so the needCache check and the insertion run on the UI
		// thread in arrival order.
		mListView.post(() -> {
			if (!needCache) {
				mChatList.offer(chatMsgBean);
				mChatAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mChatList.size() - 1);
			}else{
				mCacheChatList.offer(chatMsgBean);//缓存最新的聊天消息
			}

		});
	}
	
	public void addChatMsgList(final LinkedList<ChatMsgBean> chatMsgs) {
		mListView.post(() -> {
			if (!needCache) {
				mChatList.offer(chatMsgs);
				mChatAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mChatList.size() - 1);
			}else{
				mCacheChatList.offer(chatMsgs);//缓存最新的聊天消息
			}

		});
	}
	
	/**
	 * Copies every cached message into the live list in order, then empties the cache. It does
	 * nothing when the cache is empty.
	 */
	private void addCacheMsgsToList(){
		mListView.post(() -> {
			if(mCacheChatList.size() > 0) { 
				for (ChatMsgBean value : mCacheChatList.queue) {
					mChatList.offer(value);
				}
				mChatAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mChatList.size() - 1);
				mCacheChatList.clear();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		// Taps that NoDoubleClickUtils reports as double clicks are ignored on all four targets.
		if(!NoDoubleClickUtils.isDoubleClick()){

				if(v.getId() == R.id.edit_text){// 评论
					String edittingText = mChatEditText.getText().toString().trim();
					// A new editor is built on each tap. The inline field's text becomes its
					// draft, and the inline field is cleared 50 ms later.
					ChatEditorView chatEdit = new ChatEditorView(getContext());
					if(chatEdit.popWindow.isShowing()) {
						return;
					}
					if (!TextUtils.isEmpty(edittingText)) {
						chatEdit.show(mChatEditText, edittingText);
					} else {
						chatEdit.show(mChatEditText, "");
					}
					mChatEditText.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mChatEditText.setText("");
							}catch (Throwable e){
								e.printStackTrace();
							}
						}
					},50);
				}else if(v.getId() == R.id.chat_scroll_new_layout){
					// Going back to live mode merges mCacheChatList, so messages cached while
					// scrolled away are added here in order.
					addCacheMsgsToList();
					needCache = false;
					mChatScrollNewLayout.setVisibility(View.GONE);
					// Jumps without animation to the last row, at index size - 1.
					mListView.setSelection(mChatList.size()-1);
					ReportManager.getInstance().report("CheckLatestChanInfo");
				}else if(v.getId() == R.id.edit_hot) { // 聊天区hotword事件
					if(mHotWordView != null) {
						if (mHotWordView.getVisibility() == VISIBLE) {
							mHotWordView.hide();
						} else {
							mHotWordView.show();
						}
					}
					ReportManager.getInstance().report("CheckLatestChanInfo","0");
				}else if(v.getId() == R.id.img_notice_close){// 配置消息关闭
					mChatNoticeLayout.setVisibility(View.GONE);
				}
		}
	}
	
	/**
	 * Same steps as tapping the new-messages bar, minus the jump and the report; any exception is
	 * printed and swallowed.
	 */
	private void disMissChatTips(){
		try{
			addCacheMsgsToList();
			needCache = false;
			mChatScrollNewLayout.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Checked when scrolling stops. With 50 messages and last visible position 40, 41 < 50, so
		// caching stays on and the bar appears; at position 49, 50 < 50 fails and the cached
		// messages are merged.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(mListView.getLastVisiblePosition() +1 < mChatList.size()){
				needCache = true;
				mChatScrollNewLayout.setVisibility(View.VISIBLE);
			}else{
				disMissChatTips();
			}
		}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			// A finger drag starts caching at once, so new messages do not move the list under the
			// user's touch; a fling leaves the flag as it was.
			needCache = true;
		}
	}

}
