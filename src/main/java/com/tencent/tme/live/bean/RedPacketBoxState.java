/*
 * Tracks timed reward boxes against the user's online seconds. The caller passes the current
 * online time to updateBoxStates to unlock boxes whose activeInterval has passed, to getProgress
 * for a bar split into three equal segments by the four thresholds, and to getRemainingInterval
 * for the wait before the next box. allClaimed reports whether every box is in state 1.
 */
package com.tencent.tme.live.bean;

import java.util.ArrayList;
import java.util.List;

public class RedPacketBoxState {

    public static class Box {

        public String id;
        public String giftUrl;
        // 0: 不可领取； 1: 领取完成； 2：可领取
        public int recvState;
        // 活跃开始
        public int activeInterval;
        public String giftTip;
        public String giftName;
        public boolean networking = false;

        @Override
        public String toString() {
            return "Box{" +
                    "id='" + id + '\'' +
                    ", giftUrl='" + giftUrl + '\'' +
                    ", recvState=" + recvState +
                    ", activeInterval=" + activeInterval +
                    ", giftTip='" + giftTip + '\'' +
                    ", giftName='" + giftName + '\'' +
                    ", isNetworking=" + networking +
                    '}';
        }
    }

    public String sessionId;
    public String bgImgUrl;
    // 宝箱
    public List<Box> boxes = new ArrayList<>();
    public int startThreshold = 0;
    // 第一段阈值
    public int firstThreshold = 0;
    // 第二段阈值
    public int secondThreshold = 0;
    // 第三段阈值
    public int finalThreshold = 0;

    /**
     * Written only by updateBoxStates; true when at least one box was in state 2 after the last
     * update.
     */
    public boolean hasPendingBox = false;

    // interval 获取宝箱还需要多久
    public int getRemainingInterval(int onlineSeconds) {
        // Boxes are scanned in list order and the first with time left is returned; boxes with a
        // non-positive activeInterval are skipped, and -1 means no box still has time left.
        // Example: intervals 60 and 120 at 90 seconds online return 30.
        for (Box box : boxes) {
            int intervalElapse = box.activeInterval - onlineSeconds;
            if (box.activeInterval > 0 && intervalElapse > 0) {
                return intervalElapse;
            }
        }
        return -1;
    }


    public boolean allClaimed() {
        // An empty box list counts as all claimed.
        for (Box box:boxes) {
            if (box.recvState != 1) {
                return false;
            }
        }
        return true;
    }

    public float getProgress(int onlineSeconds) {
        // Each segment divides only when its two thresholds increase, so equal thresholds skip the
        // segment instead of dividing by zero. Example: with thresholds 0, 60, 120 and 180, 30
        // seconds gives 0.5/3 ≈ 0.167, 90 gives 1/3 + 0.5/3 = 0.5, and 180 or more gives 1.
        if (onlineSeconds < startThreshold) {
            return 0f;
        }
        if (onlineSeconds < firstThreshold && startThreshold < firstThreshold) {
            return ((onlineSeconds - startThreshold) * 1f / (firstThreshold - startThreshold)) / 3;
        }
        if (onlineSeconds == firstThreshold) {
            return 1f / 3f;
        }
        if (onlineSeconds < secondThreshold && firstThreshold < secondThreshold) {
            return 1f / 3f + ((onlineSeconds - firstThreshold) * 1f / (secondThreshold - firstThreshold)) / 3;
        }
        if (onlineSeconds == secondThreshold) {
            return 2f / 3f;
        }
        if (onlineSeconds < finalThreshold && secondThreshold < finalThreshold) {
            return 2f / 3f + ((onlineSeconds - secondThreshold) * 1f / (finalThreshold - secondThreshold)) / 3;
        }
        return 1f;
    }


    // 返回是否有宝箱由不可领取变为可领取
    public boolean updateBoxStates(int onlineSeconds) {
        boolean updateState = false;
        boolean hasPending = false;
        for (Box box : boxes) {
            // A box whose time has come moves to 2 unless it is already claimed (1). Only a move
            // from 0 counts as a change, so a box already at 2 is not reported again.
            if (box.activeInterval <= onlineSeconds) {
                if (box.recvState != 1) {
                    if (box.recvState == 0) {
                        updateState = true;
                    }
                    box.recvState = 2;
                }
            }
            // Checked after the update, so boxes unlocked in this pass count as pending.
            if (box.recvState == 2) {
                hasPending = true;
            }
        }
        hasPendingBox = hasPending;
        return updateState;
    }
}
