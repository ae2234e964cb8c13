/*
 * Builds a red-packet round from its broadcast. fromNotify fills the display strings, turning
 * nulls into empty strings, and lays the sub-packets out on a timeline. Each packet starts one
 * timer step after the previous one and stays open for the configured cache timeout. RedPacketItem
 * can also be read from JSON, where timestamps arrive in seconds and are stored in milliseconds.
 */
package com.tencent.tme.live.bean;

import com.tencent.protocol.tme.broadcastMsg.NewRedPacketNotify;
import com.tencent.protocol.tme.broadcastMsg.sub_red_packet;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedPacketInfo {

    public boolean enabled = false;
    public int id;
    public String entryPic;
    public String title;
    public String readyPopupBackground;
    public String takenPopupBackground;
    public String deadlineButton;
    public String startButton;
    public List<RedPacketItem> packets;
    /**
     * Gap between consecutive packets, in milliseconds, taken from the notify's timer seconds.
     */
    public long timerMillis;

    public RedPacketInfo() {
    }

    public static RedPacketInfo fromNotify(NewRedPacketNotify notify) {
        if (notify == null) {
            return null;
        }
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        redPacketInfo.id = CommonUtils.unboxIntOrZero(notify.id);
        redPacketInfo.entryPic = notify.entry_pic == null ? "" : notify.entry_pic;
        redPacketInfo.title = CommonUtils.pickLocalizedText(notify.title);
        redPacketInfo.readyPopupBackground = notify.ready_popup_background == null ? "" : notify.ready_popup_background;
        redPacketInfo.takenPopupBackground = notify.taken_popup_background == null ? "" : notify.taken_popup_background;
        redPacketInfo.deadlineButton = notify.deadline_button == null ? "" : notify.deadline_button;
        redPacketInfo.startButton = notify.start_button == null ? "" : notify.start_button;
        redPacketInfo.packets = new ArrayList<>();
        redPacketInfo.timerMillis = CommonUtils.unboxIntOrZero(notify.timer) * 1000L;
        // cacheTimeout is in seconds. A negative product falls back to 60 seconds, while zero is
        // kept and gives packets that end at the moment they start.
        long timeout = GlobalState.getLiveInfo().cacheTimeout * 1000L;
        if (timeout < 0) {
            timeout = 60L * 1000L;
        }
        List<sub_red_packet> subRedPacketList = notify.sub_packet_group;
        if (subRedPacketList != null && subRedPacketList.size() > 0)  {
            // Wall-clock start of the first packet; when first_package_delay is 1, even the first
            // packet waits one timer step.
            long now = System.currentTimeMillis();
            if (CommonUtils.unboxIntOrZero(notify.first_package_delay) == 1) {
                now += CommonUtils.unboxIntOrZero(notify.timer) * 1000L;
            }

            // Example: with timer 10, a 60 s timeout, delay 0 and start time T, packets start at
            // T, T+10 s and T+20 s, and each ends 60 s after its own start. A null entry is
            // skipped before the clock advances, so it leaves no gap.
            for (sub_red_packet subRedPacket:subRedPacketList) {
                if (subRedPacket == null) {
                    continue;
                }
                RedPacketItem remoteRedPacket = new RedPacketItem();
                // Every packet starts at status 0; only the first may be raised below.
                remoteRedPacket.status = 0;
                remoteRedPacket.startTime = now;
                remoteRedPacket.endTime = now + timeout;
                remoteRedPacket.giftWording = CommonUtils.pickLocalizedText(subRedPacket.gift_wording);
                remoteRedPacket.giftPic = subRedPacket.gift_pic == null ? "" : subRedPacket.gift_pic;
                remoteRedPacket.type = CommonUtils.unboxIntOrZero(subRedPacket.type);
                remoteRedPacket.points = CommonUtils.unboxIntOrZero(subRedPacket.points);
                remoteRedPacket.num = CommonUtils.unboxIntOrZero(subRedPacket.num);
                remoteRedPacket.id = CommonUtils.unboxIntOrZero(subRedPacket.id);
                redPacketInfo.packets.add(remoteRedPacket);
                now = now + CommonUtils.unboxIntOrZero(notify.timer) * 1000L;
            }

            // Without a first-packet delay, the first packet is set to status 1 at once.
            if (redPacketInfo.packets.size() >= 1 && CommonUtils.unboxIntOrZero(notify.first_package_delay) == 0) {
                redPacketInfo.packets.get(0).status = 1;
            }

        }
        return redPacketInfo;
    }

    public boolean isLessThanTwoPackets() {
        // True for a null list and for a list of zero or one packet.
        return packets == null || packets.size() <= 1;
    }

    public static class RedPacketItem {
        /**
         * Missing keys become 0 or an empty string through optInt and optString. Timestamps are
         * read as int seconds and multiplied by 1000L, so 1700000000 becomes 1700000000000 ms.
         */
        public static RedPacketItem fromJson(JSONObject jsonObject) {
            RedPacketItem redPacketItem = new RedPacketItem();
            redPacketItem.id = jsonObject.optInt("id");
            redPacketItem.giftWording = jsonObject.optString("gift_wording");
            redPacketItem.giftPic = jsonObject.optString("gift_pic");
            redPacketItem.type = jsonObject.optInt("type");
            redPacketItem.num = jsonObject.optInt("num");
            redPacketItem.points = jsonObject.optInt("points");
            redPacketItem.startTime = jsonObject.optInt("start_timestamp") * 1000L;
            redPacketItem.endTime = jsonObject.optInt("end_timestamp") * 1000L;
            redPacketItem.status = jsonObject.optInt("status");
            return redPacketItem;
        }

        public int id;
        // 福利文案
        public String giftWording;
        // 福利图
        public String giftPic;
        // 红包玩法
        public int type;
        // 红包积分
        public int points;
        // 红包个数
        public int num;
        public long startTime = 0L;
        /**
         * The defaults put a fresh item's end after its start.
         */
        public long endTime = 1L;

        public int sequence;

        // 红包状态
        public int status;

        public RedPacketItem() {
            this.type = 0;
            this.points = 0;
            this.num = 0;
        }
    }
}
