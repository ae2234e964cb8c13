/*
 * Holds one chat line in two renderings: a styled text with its color for the chat list, and a
 * separate styled text with its color for the danmu overlay. toString leaves out danmuText.
 */
package com.tencent.tme.live.bean;

import android.text.SpannableStringBuilder;

public class ChatMessage {

    public SpannableStringBuilder text;
    public int textColor;
    public String content;

    public int danmuColor;
    public boolean isSelf = false;
    public SpannableStringBuilder danmuText;

    @Override
    public String toString() {
        return "ChatMsgBean{" +
                "text=" + text +
                ", textColor=" + textColor +
                ", content=" + content +
                ", danmuColor=" + danmuColor +
                ", isSelf=" + isSelf +
                '}';
    }
}
