/*
 * Converts a battle-start broadcast into a plain bean. Each key/value pair of the notify's
 * parameter list is copied, in order, into a BattleParam, and the value stored under the key
 * "schedule_id" is also lifted into scheduleId.
 */
package com.tencent.tme.live.bean;

import com.tencent.protocol.tme.broadcastMsg.BattleStartNotify;
import com.tencent.protocol.tme.commonschema.KV;

import java.util.ArrayList;
import java.util.List;

public class BattleInfo {

    public static class BattleParam{
        public String key;
        public String value;
    }

    /**
     * Stays null, not empty, when the notify carries no parameters, so readers must check for
     * null.
     */
    public List<BattleParam> params;
    public String scheduleId = "";

    public static BattleInfo fromBattleStart(BattleStartNotify battleStartNotify) {
        BattleInfo battleInfo = new BattleInfo();
        List<KV> kvList = battleStartNotify.Param;
        if (kvList != null && kvList.size() > 0) {
            battleInfo.params = new ArrayList<>();
            for (KV kv:battleStartNotify.Param) {
                BattleParam battleParam = new BattleParam();
                battleParam.key = kv.key;
                battleParam.value = kv.value;
                battleInfo.params.add(battleParam);
                // If "schedule_id" appears more than once, the last value wins; without it
                // scheduleId keeps its empty default.
                if ("schedule_id".equals(kv.key)) {
                    battleInfo.scheduleId = kv.value;
                }
            }
        }
        return battleInfo;
    }
}
