/*
 * Supplies the stream SamplePlayer.play() should start; null makes play() return
 * ERR_STREAM_PROVIDER.
 */
package com.tencent.tme.live.player2;

import com.tencent.tme.live.bean.RoomList;

public interface StreamInfoProvider {
    RoomList.StreamSelector getStreamInfo();
}
