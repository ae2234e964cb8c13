/*
 * Holds fixed values for the live SDK in nested holders: network keys, business identifiers and
 * version numbers, and numeric language codes. Every field is static final. The primitive and
 * String values are compile-time constants, so they are inlined into the code that uses them,
 * while CLIENT_TYPE is computed from the ClientType enum when Biz is loaded.
 */
package com.tencent.tme.live.framework.common;

import com.tencent.protocol.tme.common.ClientType;

public class ConstantsAOV {


    public static class Net {
        public static final String HTTP_KEY = "YOUR_HTTP_KEY";//http签名密钥
        public static final String SOCKET_DEFAULT_KEY = "YOUR_SOCKET_KEY";//长连接默认解密key
    }

    public static class Biz {
        public static final String TME_GAMEID = "aov";
        public static final int CLIENT_TYPE = ClientType.SDK_AOV_ANDROID.getValue();
        public static final int LIVE_TV = 1;
        /**
         * Same text that the base activity puts in the "event" field of the exit notice it posts
         * to the host.
         */
        public static final String QUIT_CALLBACK = "quitCallback";
        public static final String PLATID = "1";
        public static final int LIVE_VERSION = 80004111;
        /**
         * Begins with the same number as LIVE_VERSION, followed by an underscore and a build
         * suffix.
         */
        public static final String buildInfo = "80004111_edfb2d4";
        public static final int GAME_TO_TV = 1;
        public static final int GAME_TO_POP = 2;
    }


    /**
     * Codes run from 1 to 23 with no gaps, one distinct int per language.
     */
    public static class Language {
        public static final int EN = 1;
        public static final int CHT = 2;
        public static final int VN = 3;
        public static final int CHS = 4;
        public static final int TH = 5;
        public static final int KO = 6;
        public static final int FR = 7;
        public static final int DE = 8;
        public static final int RU = 9;
        public static final int TR = 10;
        public static final int PTEU = 11;
        public static final int PTLT = 12;
        public static final int ESEU = 13;
        public static final int ESLT = 14;
        public static final int IT = 15;
        public static final int NL = 16;
        public static final int MY = 17;
        public static final int ID = 18;
        public static final int AR = 19;
        public static final int JA = 20;
        public static final int UR = 21;
        public static final int BN = 22;
        public static final int HI = 23;
    }
}
