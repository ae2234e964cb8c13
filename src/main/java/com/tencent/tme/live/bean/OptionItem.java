/*
 * One answer option of a realtime question, carrying its question and schedule ids, whether it is
 * selected, and a take count that starts at zero.
 */
package com.tencent.tme.live.bean;

public class OptionItem {
    public String questionId;
    public String scheduleId;
    public int optionId;
    public String content;
    public boolean selected = false;
    public int takeNumber = 0;
}
