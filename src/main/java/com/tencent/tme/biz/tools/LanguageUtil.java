/*
 * Maps the app's integer language codes to Locale objects and switches a Context's resources to
 * the chosen locale, returning a context whose resource lookups use it; unknown codes fall back to
 * English.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.tencent.tme.SystemConfig;

import java.util.HashMap;
import java.util.Locale;

/**
 * <p>多语言管理类</p>
 */

public class LanguageUtil {

    /**
     * Fixed code-to-locale table built once. Several codes share a locale (13 and 14 both give
     * es_US, 11 and 12 both pt_BR), and some entries carry only a language with no country.
     */
    private final static HashMap<Integer, Locale> languagesList = new HashMap<Integer, Locale>() {{
        put(1, Locale.ENGLISH);
        put(4, Locale.CHINESE);
        put(2, Locale.TAIWAN);
        put(5, new Locale("th", "TH"));
        put(3, new Locale("vi", "VN"));
        put(19, new Locale("ar", ""));
        put(13, new Locale("es", "US"));
        put(14, new Locale("es", "US"));
        put(11, new Locale("pt", "BR"));
        put(12, new Locale("pt", "BR"));
        put(9, new Locale("ru", "RU"));
        put(10, new Locale("tr", "TR"));
        put(8, new Locale("de", ""));
        put(7, Locale.FRENCH);
        put(23, new Locale("hi", ""));
    }};

    /**
     * 根据语言，修改显示语言（主要修改文字显示风格）
     *
     * @param context 上下文
     * @param language 语言
     * @return 调整后的上下文
     */
    public static Context changeLanguage(Context context, int language) {
        // 本地语言设置
        Resources resources = context.getResources();
        // This Configuration is changed in place and pushed back through updateConfiguration at
        // the end, so the passed-in context's resources switch locale too, not only the returned
        // context.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Context localizedContext = context;
        Locale locale = getLocaleByLanguage(language);
        // On API 24+ a single-entry LocaleList makes the chosen locale the only one resource
        // lookup considers.
        if (SystemConfig.SDK_INT >= 24) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            // 创建新的context
            localizedContext = context.createConfigurationContext(configuration);
        } else if (SystemConfig.SDK_INT >= 17) {
            configuration.setLocale(locale);
            // 创建新的context
            localizedContext = context.createConfigurationContext(configuration);
        } else {
            // Below API 17 only the legacy field is set and the original context is returned,
            // relying on updateConfiguration alone.
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, dm);
        return localizedContext;
    }

    /**
     * 根据语言code，返回Locale类
     *
     * @param language 语言code
     * @return Locale
     */
    public static Locale getLocaleByLanguage(int language) {
        // Example: code 2 returns Locale.TAIWAN, while a code absent from the table such as 6
        // returns Locale.ENGLISH.
        if (isContainsKeyLanguage(language)) {
            return languagesList.get(language);
        }
        return Locale.ENGLISH;
    }

    private static boolean isContainsKeyLanguage(int language) {
        return languagesList.containsKey(language);
    }
}
