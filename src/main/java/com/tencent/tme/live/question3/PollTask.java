/*
 * Runs one scheduled poll. It returns early unless the scheduler has an owner, polling is enabled
 * and the live switch is open; otherwise it queries the realtime question for the current room and
 * the manager's current question id, and QuestionResultHandler takes the reply.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.RoomList;

public class PollTask implements Runnable {
    public final QuestionScheduler scheduler;

    public PollTask(QuestionScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        if (this.scheduler.owner == null) {
            return;
        }
        if (!this.scheduler.enabled) {
            return;
        }
        boolean isLive = GlobalState.getLiveInfo().tvSwitchOpen;
        if (!isLive) {
            return;
        }
        QuestionQueryTask manager = (QuestionQueryTask) this.scheduler.owner;
        RoomList.RoomInfo info = GlobalState.getRoomInfo();
        // Without room info the query goes out with an empty room id.
        String roomId = info == null ? "" : info.roomId;
        QuestionApi.queryRealtimeQuestion(roomId, manager.getQuestionId(),
                new QuestionResultHandler((QuestionQueryTask) this.scheduler.owner));
    }
}
