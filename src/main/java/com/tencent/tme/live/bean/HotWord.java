/*
 * Pairs a hot word with its integer score; both are set by the constructor but stay public and
 * mutable.
 */
package com.tencent.tme.live.bean;

public class HotWord {
    public int score;
    public String word;

    public HotWord(int score, String word) {
        this.score = score;
        this.word = word;
    }
}
