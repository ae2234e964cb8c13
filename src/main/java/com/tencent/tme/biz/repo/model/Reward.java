/*
 * Models timed reward boxes that unlock as server time passes. parse builds the boxes in list
 * order and copies the active times of the first three boxes and the last one. getProgress uses
 * those copies to map time onto three equal thirds of a 0-to-1 bar. updateState moves boxes whose
 * time has come from unreceived to receiving and refreshes the flags read by hasRecving and
 * hasReceived, so those flags are only meaningful after it runs. updateStateByBoxId marks one box
 * as received.
 */
package com.tencent.tme.biz.repo.model;

import com.tencent.tme.biz.tools.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reward {

    public String bgUrl; //背景图
    /**
     * Set only by parse from boxes 0, 1 and 2. They stay 0 when the list has fewer boxes.
     */
    public int firstActiveInterval = 0;
    public int secondActiveInterval = 0;
    public int thirdActiveInterval = 0;
    /**
     * Taken from the final box, so with a single box it equals firstActiveInterval.
     */
    public int lastActiveInterval = 0;
    public List<Box> boxList = new ArrayList<>();
    private boolean hasReceiving = false;   //是否有正在领取中的红包
    private boolean hasReceived = false;    //是否有已领取的红包

    /**
     * A box's recvState moves from STATE_UNRECV to STATE_RECVING in updateState, and from there to
     * STATE_RECVED in updateStateByBoxId.
     */
    public static class Box {
        public static final int STATE_UNRECV = 0;
        public static final int STATE_RECVED = 1;
        public static final int STATE_RECVING = 2;

        public String id;
        public String giftUrl;
        public int recvState;
        public int activeInterval;
        public String giftTip;
        public String giftName;
        public boolean isNetworking = false;


        public static Box parse(JSONObject jsonObject) {
            Box box = new Box();
            box.giftName = jsonObject.optString("gift_name");
            box.giftUrl = jsonObject.optString("gift_url");
            box.giftTip = jsonObject.optString("gift_tip");
            box.recvState = jsonObject.optInt("recv_state", 0);
            box.activeInterval = jsonObject.optInt("active_interval");
            box.id = jsonObject.optString("boxid");
            return box;
        }

        @Override
        public String toString() {
            return "Box{" +
                    "id='" + id + '\'' +
                    ", giftUrl='" + giftUrl + '\'' +
                    ", recvState=" + recvState +
                    ", activeInterval=" + activeInterval +
                    ", giftTip='" + giftTip + '\'' +
                    ", giftName='" + giftName + '\'' +
                    ", isNetworking=" + isNetworking +
                    '}';
        }

        /**
         * Examples: 45 gives "45s", 90 gives "1.5min", 120 gives "2min", 5400 gives "1.5h" and
         * 7200 gives "2h". One decimal is shown only when the unit does not divide the value
         * evenly.
         */
        public String getIntervalFormatStr() {
            if (activeInterval < 60) return activeInterval + "s";
            if (activeInterval < 60 * 60) {
                if (activeInterval % 60 > 0)
                    return new DecimalFormat("0.0").format(activeInterval / 60f) + "min";
                else
                    return (activeInterval / 60) + "min";
            }
            if (activeInterval % (60 * 60) > 0)
                return new DecimalFormat("0.0").format(activeInterval / 3600f) + "h";
            else
                return (activeInterval / (60 * 60)) + "h";
        }

    }

    /**
     * Returns true only if some box went from unreceived to receiving in this call. Boxes already
     * receiving keep the flags set but are not new. Example: with boxes at 60 and 300 and
     * serverTime 120, the first box becomes receiving and the call returns true; a second call at
     * 120 returns false.
     */
    public boolean updateState(int serverTime) {
        boolean hasNewRecv = false;
        hasReceiving = false;
        hasReceived = false;
        for (Box box : boxList) {
            if (box.activeInterval <= serverTime && box.recvState != Box.STATE_RECVED) {
                if (box.recvState == Box.STATE_UNRECV) hasNewRecv = true;
                box.recvState = Box.STATE_RECVING;
            }

            if (box.recvState == Box.STATE_RECVING) {
                hasReceiving = true;
            }

            if (box.recvState == Box.STATE_RECVED) {
                hasReceived = true;
            }
        }
        return hasNewRecv;
    }

    /**
     * Marks only the first box whose id matches; an unknown id changes nothing.
     */
    public void updateStateByBoxId(String id) {
        for (Box box : boxList) {
            if (box.id.equals(id)) {
                box.recvState = Box.STATE_RECVED;
                break;
            }
        }
    }

    /**
     * @param serverTime seconds
     */
    public float getProgress(int serverTime) {
        // Example: with box times 0, 60, 180 and 600, serverTime 120 lies in the second segment,
        // (120-60)/120 = 0.5, so the result is 1/3 + 0.5/3 = 0.5. A segment whose bounds do not
        // increase is skipped, and any time past the last checks returns 1.
        if (serverTime < firstActiveInterval) return 0;
        if (serverTime < secondActiveInterval && firstActiveInterval < secondActiveInterval) {
            float percent = (serverTime - firstActiveInterval) * 1f / (secondActiveInterval - firstActiveInterval);
            return percent / 3f;
        }
        if (serverTime == secondActiveInterval) return 1f / 3f;
        if (serverTime < thirdActiveInterval && secondActiveInterval < thirdActiveInterval) {
            float percent = (serverTime - secondActiveInterval) * 1f / (thirdActiveInterval - secondActiveInterval);
            return 1 / 3f + percent / 3f;
        }
        if (serverTime == thirdActiveInterval) return 2 / 3f;
        if (serverTime < lastActiveInterval && thirdActiveInterval < lastActiveInterval) {
            float percent = (serverTime - thirdActiveInterval) * 1f / (lastActiveInterval - thirdActiveInterval);
            return 2 / 3f + percent / 3f;
        }
        return 1;
    }

    public int getMaxActiveInterval() {
        return lastActiveInterval;
    }

    public boolean hasRecving() {
        return hasReceiving;
    }

    public boolean hasReceived() {
        return hasReceived;
    }

    /**
     * An empty box list counts as finished.
     */
    public boolean isFinished() {
        for (Box box : boxList) {
            if (box.recvState != Box.STATE_RECVED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the seconds left until the first box in list order whose time is positive and still
     * ahead, or -1 if there is none. With boxes at 60 and 300 and serverTime 120, it returns 180.
     */
    public int getLastRecvingTime(int serverTime) {
        for (Box box : boxList) {
            int time = box.activeInterval - serverTime;
            if (box.activeInterval > 0 && time > 0) {
                return time;
            }
        }
        return -1;
    }

    public String getLastRecvingTimeStr(int serverTime) {
        String timeStr = "";
        int time = getLastRecvingTime(serverTime);
        // Because getLastRecvingTime never returns 0, this check only filters out -1, and the
        // result is then an empty string. The seconds are converted to milliseconds for getMMSS.
        if (time >= 0) {
            timeStr = DateUtil.getMMSS(time * 1000);
        }

        return timeStr;
    }

    public static Reward parse(JSONObject jsonObject) {
        Reward reward = new Reward();
        reward.bgUrl = jsonObject.optString("display_bg");
        JSONArray boxListArray = jsonObject.optJSONArray("box_list");

        List<Box> tmpBoxList = new ArrayList<>();
        if (boxListArray != null) {
            for (int i = 0; i < boxListArray.length(); i++) {
                Box box = Box.parse(boxListArray.optJSONObject(i));
                // The index checks are independent, so with one or three boxes the last box also
                // fills the first or third interval.
                int index = i;
                if (index == 0) reward.firstActiveInterval = box.activeInterval;
                if (index == 1) reward.secondActiveInterval = box.activeInterval;
                if (index == 2) reward.thirdActiveInterval = box.activeInterval;
                if (index == boxListArray.length() - 1)
                    reward.lastActiveInterval = box.activeInterval;

                tmpBoxList.add(box);
            }
        }

        reward.boxList.clear();
        if (!tmpBoxList.isEmpty()) reward.boxList.addAll(tmpBoxList);

        return reward;
    }
}
