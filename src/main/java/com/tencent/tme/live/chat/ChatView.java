/*
 * Shows a chat message list with an input field that opens a separate editor, a "new messages"
 * bar, a closable notice strip and a hot emoji panel. Each incoming batch goes through
 * addMessages, which posts to the list's UI queue; there it is shown at once, or held in
 * pendingMessages while userScrolling is true. When the list is back at the bottom, either because
 * scrolling stopped on the last row or because the bar was tapped, postFlushPendingMessages moves
 * the held messages into messages and scrolls down. The adapter reads messages.queue directly, so
 * every change to messages is followed by notifyDataSetChanged on the UI thread.
 */
package com.tencent.tme.live.chat;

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

import com.tencent.tme.live.adapter.CommonListAdapter;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.biz.tools.LimitQueue;
import com.tencent.tme.live.chat2.ChatMessageBuilder;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.framework.view.base.TMESwitchView;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.chatview.ChatEditorView;
import com.tencent.tme.live.chatview.ChatMsgAdapter;
import com.tencent.tme.live.chatview.HotEmojListener;

import java.util.Iterator;
import java.util.LinkedList;

public class ChatView extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener {
    public ListView listView;
    public CommonListAdapter<ChatMessage> adapter;
    /**
     * Backing store for the list: its queue is handed to ChatMsgAdapter, so the rows are exactly
     * these items. It is created with a limit of 200 and starts with one notice entry.
     */
    public final LimitQueue<ChatMessage> messages = new LimitQueue<>(200);
    public View newMessagesLayout;
    // Holds incoming messages while the user is scrolled away from the bottom
    public final LimitQueue<ChatMessage> pendingMessages = new LimitQueue<>(60);
    /**
     * True while the user drags the list or while the list rests above the last row.
     * addMessagesNow reads it to choose between showing a batch and holding it.
     */
    public boolean userScrolling = false;
    public HotEmojView hotEmojView;
    public TextView editText;
    public TMESwitchView hotwordArrow;
    public View chatLayout;
    public View emojEntry;
    public View noticeLayout;
    public TextView noticeText;

    /**
     * Checks visibility first, so it does nothing if the notice is already gone.
     */
    public final Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            if (noticeLayout != null && noticeLayout.getVisibility() == VISIBLE) {
                noticeLayout.setVisibility(GONE);
            }
        }
    };

    public ChatView(Context context) {
        super(context);
        initViews();
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The layout is inflated with no parent and attached through addView without params, so
     * FrameLayout's default match-parent params apply instead of the XML root's layout attributes.
     */
    public void initViews() {
        chatLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.tme_chat_view, null);
        listView = chatLayout.findViewById(R.id.listView);
        editText = chatLayout.findViewById(R.id.edit_text);
        editText.setOnClickListener(this);
        newMessagesLayout = chatLayout.findViewById(R.id.chat_scroll_new_layout);
        newMessagesLayout.setOnClickListener(this);
        noticeLayout = chatLayout.findViewById(R.id.notice_layout);
        noticeText = chatLayout.findViewById(R.id.txt_chat_notice);
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TMEImageView close = chatLayout.findViewById(R.id.img_notice_close);
        close.setOnClickListener(this);
        TMEImageView emojIcon = chatLayout.findViewById(R.id.iv_emoj);
        emojEntry = chatLayout.findViewById(R.id.ll_emoj_entry);
        hotwordArrow = chatLayout.findViewById(R.id.switch_hotword_arrow);
        hotwordArrow.setTouchable(false);
        emojEntry.setOnClickListener(this);
        hotEmojView = chatLayout.findViewById(R.id.hot_emoj_layout);
        hotEmojView.setFullScreen(false);
        hotEmojView.setCallback(new HotEmojListener(this));
        addView(chatLayout);
        // The notice is offered before the adapter exists, so it becomes the first row.
        messages.offer(ChatMessageBuilder.getInstance().buildNotice());
        adapter = new ChatMsgAdapter(this, getContext(), messages.queue, R.layout.tme_item_chat_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        listView.invalidate();
    }

    public void setEditText(String text) {
        if (TextUtils.isEmpty(text)) {
            editText.setText("");
            editText.setHint(R.string.tme_chat_edit_hint);
        } else {
            editText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that follows the previous one too closely is dropped, whichever of the handled
        // views received it.
        if (ClickThrottle.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.edit_text) {
            String oldMessage = editText.getText().toString().trim();
            final ChatEditorView chatEditorView = new ChatEditorView(getContext());
            if(chatEditorView.popupWindow.isShowing()) return;
            if (!TextUtils.isEmpty(oldMessage)) {
                chatEditorView.show(editText, oldMessage);
            } else {
                chatEditorView.show(editText, "");
            }
            // The current text has already been handed to the editor by show, so the inline field
            // is emptied 50 ms later; a failure there is only printed.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        editText.setText("");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        } else if (v.getId() == R.id.chat_scroll_new_layout) {
            // Jumping to the latest message ends the scrolled-away state: held messages are
            // flushed, and later messages append and scroll again.
            postFlushPendingMessages();
            userScrolling = false;
            newMessagesLayout.setVisibility(View.GONE);
            // This runs before the posted flush, so it jumps without animation to the last row
            // that exists now, for example row 49 of 50. The flush then appends the held messages
            // and smooth-scrolls to the new end.
            listView.setSelection(messages.size() - 1);
            AovReporter.getInstance().report("CheckLatestChanInfo", new String[0]);
        } else if (v.getId() == R.id.ll_emoj_entry) {
            if (hotEmojView != null) {
                if (hotEmojView.getVisibility() == VISIBLE) {
                    hotEmojView.hide();
                } else {
                    CommonUtils.reportEmojiEntryClick(GlobalState.initialized);
                    hotEmojView.show();
                }
            }
        } else if (v.getId() == R.id.img_notice_close) {
            noticeLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On idle, the last visible position is compared with the message count. With 50 messages
        // and row 49 visible, 50 < 50 is false, so the list counts as at the bottom and the held
        // messages are flushed. With row 40 visible, 41 < 50, so the list counts as scrolled away
        // and the bar is shown.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int lastVisibleItem = listView.getLastVisiblePosition();
            if (lastVisibleItem + 1 < messages.size()) {
                userScrolling = true;
                newMessagesLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    postFlushPendingMessages();
                    userScrolling = false;
                    newMessagesLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Setting the flag as soon as a drag starts means batches that arrive mid-drag are
            // held rather than jumping the list.
            userScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Runs only from the posted lambda in addMessages, on the UI thread. The whole batch is added
     * with one offer call, then one refresh and a scroll to the new last index.
     */
    private void addMessagesNow(LinkedList<ChatMessage> messages) {
        if (!userScrolling) {
            this.messages.offer(messages);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(this.messages.size() - 1);
        } else {
            this.pendingMessages.offer(messages);
        }
    }

    public final void postFlushPendingMessages() {
        // Posting through the list runs the flush on its UI thread after work already queued
        // there, including any posted addMessagesNow calls.
        listView.post(() -> flushPendingMessages());
    }

    public void addMessages(LinkedList<ChatMessage> messages) {
        // The lambda reads the list only when it runs, so changes made to it before then are what
        // gets shown or held.
        listView.post(() -> addMessagesNow(messages));
    }

    /**
     * Copies the held messages in order into messages, refreshes once, scrolls to the end and then
     * empties the holding queue. When nothing is held, nothing changes and no scroll happens.
     */
    private void flushPendingMessages() {
        int pendingSize;
        synchronized (pendingMessages) {
            pendingSize = pendingMessages.size();
        }
        if (pendingSize > 0) {
            Iterator<ChatMessage> it = pendingMessages.queue.iterator();
            while (it.hasNext()) {
                messages.offer(it.next());
            }
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(messages.size() - 1);
            pendingMessages.clear();
        }
    }
}
