/*
 * Translates integer language codes to Locales. Some codes share a Locale (11 and 12 map to pt-BR,
 * 13 and 14 to es-US), and an unlisted code gives null from get.
 */
package com.tencent.tme.live.chat2;

import java.util.HashMap;
import java.util.Locale;

public class LocaleMap {
    public static final HashMap<Integer, Locale> localeMap = new HashMap<Integer, Locale>() {
        {
            this.put(1, Locale.ENGLISH);
            this.put(4, Locale.CHINESE);
            this.put(2, Locale.TAIWAN);
            this.put(5, new Locale("th", "TH"));
            this.put(3, new Locale("vi", "VN"));
            // An empty country yields a language-only Locale.
            this.put(19, new Locale("ar", ""));
            this.put(13, new Locale("es", "US"));
            this.put(14, new Locale("es", "US"));
            this.put(11, new Locale("pt", "BR"));
            this.put(12, new Locale("pt", "BR"));
            this.put(9, new Locale("ru", "RU"));
            this.put(10, new Locale("tr", "TR"));
            this.put(8, new Locale("de", ""));
            this.put(7, Locale.FRENCH);
            this.put(23, new Locale("hi", ""));
            this.put(18, new Locale("in", "ID"));
        }
    };
}
