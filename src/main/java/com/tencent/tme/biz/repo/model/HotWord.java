/*
 * Parses hot words from flat text in the form "id::name", with entries joined by ";;". For
 * example, "3::hi;;x::y;;7" yields only HotWord(3, "hi").
 */
package com.tencent.tme.biz.repo.model;

import java.util.ArrayList;
import java.util.List;

public class HotWord {
    public int id;
    public String name;

    public HotWord(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Never returns null; null text gives an empty list.
     */
    public static List<HotWord> parseHotWordList(String text) {
        List<HotWord> hotWords = new ArrayList<>();
        if (text == null) {
            return hotWords;
        }
        String[] sentences = text.split(";;");
        for (String sentence : sentences) {
            String[] res = sentence.split("::");
            // Entries without "::" are skipped, and so are entries whose id is not an integer. For
            // "1::a::b", only "a" is kept as the name.
            if (res.length > 1) {
                try {
                    int id = Integer.parseInt(res[0]);
                    String text1 = res[1];
                    hotWords.add(new HotWord(id, text1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return hotWords;
    }
}
