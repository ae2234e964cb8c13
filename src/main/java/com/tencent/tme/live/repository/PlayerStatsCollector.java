package com.tencent.tme.live.repository;

import android.text.TextUtils;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.thread.MainHandler;

import java.util.List;

/**
 * The pop-up TV's stream: the live room's stream request (getStreamInfo) for the configuration's
 * stream id.
 */
public class PlayerStatsCollector {

    /**
     * Hands the main stream (or null for an empty stream id) and the list of streams to the
     * callback on the main thread; a failed request never answers, as the room's does not.
     */
    public void fetchStream(PopTVCfgBean config, final LiveConfigRepository.PairCallback<Object> callback) {
        // A config without a stream id still gets an answer: both the main stream and the list are
        // null, the list not even empty.
        if (TextUtils.isEmpty(config.streamId)) {
            MainHandler.getInstance().post(() -> callback.onResult(null, null));
            return;
        }
        RoomList.RoomInfo room = new RoomList.RoomInfo();
        // The stream is requested as a room whose vid is the configured stream id.
        room.vid = config.streamId;
        // the pop-up TV shows a live stream: its player stops rather than pauses
        room.roomType = 1;
        LiveConfigRepository.requestStreamInfo(room, (List<RoomList.StreamSelector> streams, Object main) ->
                MainHandler.getInstance().post(() -> callback.onResult(main, streams)));
    }
}
