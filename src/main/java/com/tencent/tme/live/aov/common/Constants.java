/*
 * Holds fixed business and network values for the AOV live module in two nested holders, Biz and
 * Net. CLIENT_TYPE takes its value from the framework's ConstantsAOV.Biz, so this module and the
 * framework report the same client type.
 */
package com.tencent.tme.live.aov.common;

import com.tencent.tme.live.framework.common.ConstantsAOV;

public class Constants {
    public static class Biz {
        public static final String PLATID = "1";
        public static final String TME_GAMEID = "aov";

        public static final int LIVE_VERSION = 80004111;
        public static final int CLIENT_TYPE = ConstantsAOV.Biz.CLIENT_TYPE;
        public static final int LIVE_TV = 1;
        public static final int GAME_TO_TV = 1;
        public static final int GAME_TO_POP = 2;
    }

    public static class Net {
        public static final String HTTP_KEY = "YOUR_HTTP_KEY";
        public static final String SOCKET_DEFAULT_KEY = "YOUR_SOCKET_KEY";
    }
}
