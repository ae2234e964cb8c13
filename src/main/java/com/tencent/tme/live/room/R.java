package com.tencent.tme.live.room;

public final class R {
    public static final class string {
        public static final int tme_mobile_net_warn = com.tencent.tme.live.biz.R.string.tme_mobile_net_warn;
        public static final int tme_no_network_warn = com.tencent.tme.live.biz.R.string.tme_no_network_warn;
        public static final int tme_no_video_warn = com.tencent.tme.live.biz.R.string.tme_no_video_warn;
    }
}
