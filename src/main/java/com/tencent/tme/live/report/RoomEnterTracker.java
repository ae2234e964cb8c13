/*
 * Tracks one room at a time. roomId is the shared state: begin() sets it and sends room enter,
 * each hello answer schedules the next through postHello() on MainHandler, and end() cancels the
 * queued hello and sends room leave. Once end() clears roomId, a hello answer arriving later
 * schedules nothing more.
 */
package com.tencent.tme.live.report;

import android.text.TextUtils;

import com.tencent.tme.live.hello.MinaManager;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.protocol.BaseProtocol;
import com.tencent.tme.live.protocol.RoomEnterProtocol;
import com.tencent.tme.live.protocol.RoomHelloProtocol;
import com.tencent.tme.live.protocol.RoomLeaveProtocol;
import com.tencent.tme.live.thread.MainHandler;

/**
 * Tells the socket server which room the player watches: begin(roomId) enters it (room enter),
 * and once it is entered says hello to it at the interval the server answers (10 s until it does;
 * after more than three failures in a row the hellos stop); end() stops the hellos and leaves it.
 */
public class RoomEnterTracker {
    private static final String TAG = "RoomEnterTracker";
    private static final int RETRY_COUNT = 3;
    private static RoomEnterTracker instance;

    /**
     * Delay in milliseconds; the server's hello_timespan replaces it as received and is passed to
     * postDelayed unchanged.
     */
    private int helloInterval = 10000;
    private String roomId;
    private int helloFailTimes;
    private final Runnable helloRunnable = this::sendHello;

    public static synchronized RoomEnterTracker getInstance() {
        if (instance == null) {
            instance = new RoomEnterTracker();
        }
        return instance;
    }

    public void begin(String roomId) {
        // Stored before the empty check, so begin("") also clears the room, and later hellos and
        // end() then do nothing.
        this.roomId = roomId;
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        RoomEnterProtocol.RoomEnterState state = new RoomEnterProtocol.RoomEnterState();
        state.roomId = roomId;
        MinaManager.getInstance().send(new RoomEnterProtocol(), state, new BaseProtocol.Callback() {
            @Override
            public void onSuccess(int result) {
                Log2.infoTagged(TAG, "room entered : " + state.roomId);
                sendHello();
            }

            @Override
            public void onFail(int result) {
                Log2.errorTagged(TAG, "room enter failed : " + result, null);
            }
        });
    }

    private void sendHello() {
        RoomHelloProtocol.RoomHelloState state = new RoomHelloProtocol.RoomHelloState();
        state.roomId = roomId;
        MinaManager.getInstance().send(new RoomHelloProtocol(), state, new BaseProtocol.Callback() {
            @Override
            public void onSuccess(int result) {
                if (state.response != null && state.response.hello_timespan != null) {
                    helloInterval = state.response.hello_timespan;
                }
                helloFailTimes = 0;
                postHello();
            }

            @Override
            public void onFail(int result) {
                Log2.errorTagged(TAG, "room hello failed : " + result, null);
                // Checked before the increment: failures one to four read 0, 1, 2, 3 and
                // reschedule; the fifth in a row reads 4 and stops. Any success resets the count.
                if (helloFailTimes > RETRY_COUNT) {
                    MainHandler.getInstance().removeCallbacks(helloRunnable);
                    return;
                }
                postHello();
                helloFailTimes++;
            }
        });
    }

    private void postHello() {
        // Removing first keeps at most one hello queued, even when the answer chain and begin()
        // overlap.
        MainHandler.getInstance().removeCallbacks(helloRunnable);
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        MainHandler.getInstance().postDelayed(helloRunnable, helloInterval);
    }

    public void end() {
        MainHandler.getInstance().removeCallbacks(helloRunnable);
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        RoomLeaveProtocol.RoomLeaveState state = new RoomLeaveProtocol.RoomLeaveState();
        state.roomId = roomId;
        // Cleared before the leave is sent, so a hello answer still in flight finds roomId empty
        // in postHello() and does not reschedule.
        roomId = null;
        MinaManager.getInstance().send(new RoomLeaveProtocol(), state, null);
    }
}
