/*
 * Turns room chat messages and the room's entry notice into ChatMessage objects for display.
 * buildMessage picks a style by sender: the user's own messages get hotword colors and others get
 * normal colors. Each style either prefixes the text with the sender's nickname in a colored span
 * or, for a message carrying only an emoji, gets image spans from EmojiResourceManager, built from
 * its cached bitmaps. One shared instance comes from getInstance.
 */
package com.tencent.tme.live.chat2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.ChatMessage;

public class ChatMessageBuilder {

    public volatile static ChatMessageBuilder instance;

    /**
     * With empty entry wording, returns a ChatMessage whose text and color keep their defaults.
     */
    public ChatMessage buildNotice() {
        ChatMessage notice = new ChatMessage();
        String noticeText = GlobalState.getLiveInfo().enterRoomWording;
        if (!TextUtils.isEmpty(noticeText)) {
            notice.text = new SpannableStringBuilder(noticeText);
            notice.textColor = 0xffffc266;
        }
        return notice;
    }

    /**
     * Returns null before the app context exists. Returns a default ChatMessage for types other
     * than normal and hotword, or when building throws, such as on a null msg_type.
     */
    public synchronized ChatMessage buildMessage(room_chatmsg chatmsg, boolean isSelfMsg) {
        if (GlobalState.getAppContext() == null) {
            return null;
        }

        ChatMessage message = new ChatMessage();

        try {
            if (chatmsg.msg_type.intValue() == room_chatmsg.MsgType.kMsgTypeNormaL.getValue()
                    || chatmsg.msg_type.intValue() == room_chatmsg.MsgType.kMsgTypeHotWord.getValue()) {
                // Style follows the sender, not the type: a self message gets hotword styling even
                // when its type is normal.
                message = isSelfMsg ? buildHotwordMessage(chatmsg) : buildNormalMessage(chatmsg);
                message.isSelf = isSelfMsg;
            }
        } catch (Throwable e) {
            Log2.errorTagged("ChatUitl", "getMsg error : " + e.getMessage(), null);
        }
        return message;
    }


    /**
     * Nickname span color for self, hotword-styled messages; NORMAL_TEXT_COLOR below serves
     * everyone else.
     */
    private static final int HOTWORD_TEXT_COLOR = 0xFFB7C2CB;

    private static final int NORMAL_TEXT_COLOR = 0xFF8192B8;

    public final SpannableStringBuilder buildNickSpan(room_chatmsg chatmsg, int textColor) {
        // The separator is a full-width colon, one character, so the span from 0 to nick length +
        // 1 covers nickname and colon. For example, nick "Bo" and content " hi " give "Bo：hi",
        // colored over 0 to 3. If setSpan throws, the text comes back uncolored.
        String showText = String.format("%s：%s", chatmsg.user_nick, chatmsg.msg_content.trim()).trim();

        SpannableStringBuilder builder = new SpannableStringBuilder(showText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        try {
            builder.setSpan(foregroundColorSpan,
                    0,
                    chatmsg.user_nick.length() + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * True only with no hotword id, a positive meme id and no text. For example, a null
     * hotword_id, meme_id 3 and empty content give true, while meme_id 0 gives false.
     */
    public final boolean isMemeOnly(room_chatmsg chatmsg) {
        String hotwordId = chatmsg.hotword_id == null ? "" : chatmsg.hotword_id;
        String msgContent = chatmsg.msg_content == null ? "" : chatmsg.msg_content;
        return ("".equals(hotwordId) && CommonUtils.unboxIntOrZero(chatmsg.meme_id) > 0 && TextUtils.isEmpty(msgContent));
    }

    public final ChatMessage buildNormalMessage(room_chatmsg chatmsg) {
        boolean isMemeOnly = isMemeOnly(chatmsg);

        ChatMessage message = new ChatMessage();
        SpannableStringBuilder danmuText = null;

        // Meme-only messages get the named emoji span as text and the bare emoji as danmu text;
        // both are empty builders while the bitmap isn't cached. Other messages leave danmuText
        // null.
        if (isMemeOnly) {
            int memeIndex = CommonUtils.unboxIntOrZero(chatmsg.meme_id);
            String nick = chatmsg.user_nick == null ? "" : chatmsg.user_nick;
            message.text = EmojiResourceManager.getInstance().buildNamedEmojiSpan(memeIndex, nick, NORMAL_TEXT_COLOR);
            danmuText = EmojiResourceManager.getInstance().buildEmojiSpan(memeIndex);

        } else {
            message.text = buildNickSpan(chatmsg, NORMAL_TEXT_COLOR);
            message.content = chatmsg.msg_content;
        }
        message.danmuText = danmuText;
        // The sender's hex msg_color is used when present; otherwise a fixed default applies.
        message.textColor = TextUtils.isEmpty(chatmsg.msg_color)
                ? 0xffe5f2ff : CommonUtils.hexToColorInt(chatmsg.msg_color);
        message.danmuColor = 0xffffffff;
        return message;
    }

    public final ChatMessage buildHotwordMessage(room_chatmsg chatmsg) {
        boolean isMemeOnly = isMemeOnly(chatmsg);

        ChatMessage message = new ChatMessage();
        SpannableStringBuilder danmuText = null;

        if (isMemeOnly) {
            int memeIndex = CommonUtils.unboxIntOrZero(chatmsg.meme_id);
            String nick = chatmsg.user_nick == null ? "" : chatmsg.user_nick;
            message.text = EmojiResourceManager.getInstance().buildNamedEmojiSpan(memeIndex, nick, HOTWORD_TEXT_COLOR);
            danmuText = EmojiResourceManager.getInstance().buildEmojiSpan(memeIndex);
        } else {
            message.text = buildNickSpan(chatmsg, HOTWORD_TEXT_COLOR);
            message.content = chatmsg.msg_content;
        }
        message.danmuText = danmuText;
        // Unlike buildNormalMessage, msg_color is ignored and a fixed text color is used.
        message.textColor = 0xffffc266;
        message.danmuColor = 0xffffffff;
        return message;
    }


    /**
     * Lazily creates the shared builder, synchronized on the class so concurrent first calls make
     * one instance.
     */
    public static synchronized ChatMessageBuilder getInstance() {
        if (instance == null) {
            instance = new ChatMessageBuilder();
        }
        return instance;
    }

}
