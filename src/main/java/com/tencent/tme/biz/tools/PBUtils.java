/*
 * Null-safe conversions between protobuf field types (okio ByteString and boxed numbers) and plain
 * Java values. It also packs and unpacks MultiLang key/value lists keyed by the language strings
 * from the global game bean.
 */
package com.tencent.tme.biz.tools;

import com.tencent.protocol.tme.commonschema.KV;
import com.tencent.protocol.tme.commonschema.MultiLang;
import com.tencent.tme.biz.common.Globals;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class PBUtils {

    /**
     * Null becomes an empty ByteString; other text is encoded as UTF-8.
     */
    public static ByteString string2ByteString(String str) {
        return ByteString.encodeUtf8(str == null ? "" : str);
    }

    public static String byteString2String(ByteString byteString) {
        return byteString == null ? "" : byteString.utf8();
    }

    public static int integer2int(Integer integer) {
        return integer == null ? 0 : integer.intValue();
    }

    public static long Long2long(Long aLong) {
        return aLong == null ? 0 : aLong.longValue();
    }

    /**
     * Treats a missing code as success, just like an explicit 0.
     */
    public static boolean isResultSuccess(Integer ret){
        return (ret == null || ret.intValue() == 0);
    }

    /**
     * Returns the value whose key matches the current language as soon as it is found; otherwise
     * the value for the default-language key (the last such entry if repeated); otherwise "".
     * Example: entries en→"Hi" and fr→"Salut", current language de with default en, gives "Hi".
     */
    public static String langToString(MultiLang multiLang) {
        String defLang = "";
        if (multiLang != null && multiLang.Lang != null && !multiLang.Lang.isEmpty()) {
            for (KV kv : multiLang.Lang) {
                if (kv.key != null && kv.key.equals(Globals.getGameBeanSafe().getLanguageWithDefStr())) {
                    return kv.value;
                }
                if (kv.key != null && kv.key.equals(Globals.getGameBeanSafe().getDefaultLangStr())) {
                    defLang = kv.value;
                }
            }
        }
        return defLang;
    }

    /**
     * Wraps text as a single KV under the current language; with null text the builder's Lang is
     * left unset.
     */
    public static MultiLang stringToLang(String text) {
        MultiLang.Builder builder = new MultiLang.Builder();
        if (text != null) {
            List<KV> kvList = new ArrayList<>();
            KV.Builder kvText = new KV.Builder();
            kvText.key = Globals.getGameBeanSafe().getLanguageWithDefStr();
            kvText.value = text;
            kvList.add(kvText.build());
            builder.Lang = kvList;
        }
        return builder.build();
    }

    public static String stringSafe(String str){
        return str == null ? "" : str;
    }
}
