/*
 * Wraps one message string; the constructor always replaces the empty default with its argument,
 * even when that argument is null.
 */
package com.tencent.tme.live.bean;

public class MessageText {

    public String text = "";

    public MessageText(String text) {
        this.text = text;
    }
}
