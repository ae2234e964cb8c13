/*
 * Holds one chat message: styled public-screen text with its color, danmu text with its color, and
 * a flag set when the local user sent it.
 */
package com.tencent.tme.biz.repo.model;

import android.text.SpannableStringBuilder;

public class ChatMsgBean {
    public boolean isSelf = false;
    public SpannableStringBuilder msg;//普通公屏消息内容
    public int  msgColor;             //公屏消息色值

    public String danmuContent;       //弹幕内容
    public int danmuColor;            //弹幕色值

    /**
     * The log output labels msg as text and danmuContent as content.
     */
    @Override
    public String toString() {
        return "ChatMsgBean{" +
                "text=" + msg +
                ", textColor=" + msgColor +
                ", content=" + danmuContent +
                ", danmuColor=" + danmuColor +
                ", isSelf=" + isSelf +
                '}';
    }
}
