/*
 * Keeps one shared room session. enterRoom writes the room id into the enter, hello and exit
 * request params and posts an enter request; a successful enter starts a hello loop. Each hello
 * reply reschedules the next hello through a Handler, and a failure retries on the same delay
 * until too many fail in a row. exitRoom stops the loop before it posts the exit request. The
 * helloActive flag stops a late reply from queuing more work after the loop has been stopped.
 */
package com.tencent.tme.biz.repo;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.tme.biz.network.proxy.NetProxy;
import com.tencent.tme.biz.repo.proxy.RoomEnterProxy;
import com.tencent.tme.biz.repo.proxy.RoomExitProxy;
import com.tencent.tme.biz.repo.proxy.RoomHelloProxy;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.log.TMELog;

public class PBRepos {

    private static final String TAG = PBRepos.class.getSimpleName();

    //----------------- proxy --------------------//
    private static volatile PBRepos instance;

    //退房相关
    private final RoomExitProxy roomExitProxy;
    private final RoomExitProxy.Param roomExitProxyParam;

    //进房相关
    private final RoomEnterProxy roomEnterProxy;
    private final RoomEnterProxy.Param roomEnterProxyParam;

    //打招呼
    public static int reqHelloTime = 10000;
    /**
     * Counts hello failures in a row, and any success resets it to zero. With retryCount at 3, the
     * first four failures in a row each reschedule; on the fifth, helloFailTimes is 4, the check 4
     * > 3 passes and the loop stops.
     */
    private int helloFailTimes;
    private static final int retryCount = 3;
    private final RoomHelloProxy helloProxy;
    private final RoomHelloProxy.Param helloProxyParam;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first creates this object, and every scheduled hello runs on that thread.
     */
    private final Handler mHandler;
    private final Runnable mHelloRunnable;
    /**
     * Gates rescheduling. It becomes true only after a successful enter and is cleared by
     * stopHello, so a hello reply that arrives after exit or give-up queues nothing.
     */
    private volatile boolean helloActive;

    public PBRepos() {
        helloFailTimes = 0;
        mHandler = new Handler();
        mHelloRunnable = new Runnable() {
            @Override
            public void run() {
                reqHello();
            }
        };

        roomEnterProxy = new RoomEnterProxy();
        roomEnterProxyParam = new RoomEnterProxy.Param();
        helloProxy = new RoomHelloProxy();
        helloProxyParam = new RoomHelloProxy.Param();
        roomExitProxy = new RoomExitProxy();
        roomExitProxyParam = new RoomExitProxy.Param();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one object and one Handler.
     */
    public static synchronized PBRepos getInstance() {
        if (null == instance) {
            instance = new PBRepos();
        }
        return instance;
    }

    /**
     * The three Param objects live as long as this object and are reused, so the id stored here on
     * entry is also the one exitRoom sends later.
     */
    private void setRoomId(String roomId) {
        //当前进入房间的roomid，退出时也要带上这条roomid
        roomEnterProxyParam.roomId = roomId;
        helloProxyParam.roomId = roomId;
        roomExitProxyParam.roomId = roomId;
    }

    public void enterRoom(String roomId) {
        setRoomId(roomId);

        TMELog.e("" + TAG, "ProxyHolder.getInstance().roomEnterProxyParam.roomId : " + PBRepos.getInstance().roomEnterProxyParam.roomId);
        // An empty id returns here without a request, but by then the id has already been written
        // into all three params.
        if (TextUtils.isEmpty(PBRepos.getInstance().roomEnterProxyParam.roomId)) {
            return;
        }

        PBRepos.getInstance().roomEnterProxy.postReq(new NetProxy.Callback() {
            @Override
            public void onSuc(int status) {
                TMELog.i(TAG, "进入房间成功 " + PBRepos.getInstance().roomEnterProxyParam.roomId);
                // Set the flag before the first hello so that its reply is allowed to schedule the
                // next one.
                helloActive = true;
                reqHello();
            }

            @Override
            public void onFail(int errorCode) {
                // A failed enter only logs, so no hello loop starts.
                TMELog.d(TAG, "进入房间失败 " + errorCode);
            }
        }, roomEnterProxyParam);
    }

    public void exitRoom() {
        TMELog.d(TAG, "退房中--- ");
        // Stop the loop first so no hello is sent after the exit request goes out.
        stopHello();

        roomExitProxy.postReqWithOutRepeat(new NetProxy.Callback() {
            @Override
            public void onSuc(int status) {
                TMELog.i(TAG, String.format("exitRoom mRoomId = %s", roomEnterProxyParam.roomId));
            }

            @Override
            public void onFail(int errorCode) {
                TMELog.e(TAG, "退出房间失败 " + errorCode);
            }
        }, roomExitProxyParam);
    }

    private void reqDelayedHello() {
        // Remove any pending run before posting, so at most one hello is queued at a time.
        mHandler.removeCallbacks(mHelloRunnable);
        if (!helloActive) {
            return;
        }
        // reqHelloTime is used as milliseconds. It starts at 10000 and is replaced by
        // hello_timespan from any successful reply that carries one. The field is static, so the
        // new delay also applies after a later re-entry.
        mHandler.postDelayed(mHelloRunnable, reqHelloTime);
    }

    private void reqHello() {
        PBRepos.getInstance().helloProxy.postReq(new NetProxy.Callback() {
            @Override
            public void onSuc(int status) {
                if (Configs.Debug) {
                    TMELog.e(TAG, String.format("reqHello成功 mRoomId = %s", roomEnterProxyParam.roomId));
                }
                if (PBRepos.getInstance().helloProxyParam.helloRsp != null && PBRepos.getInstance().helloProxyParam.helloRsp.hello_timespan != null) {
                    reqHelloTime = PBRepos.getInstance().helloProxyParam.helloRsp.hello_timespan;
                }

                helloFailTimes = 0;
                reqDelayedHello();
            }

            @Override
            public void onFail(int errorCode) {
                TMELog.d(TAG, "reqHello失败 " + errorCode);
                // A failure waits the same delay as a success before retrying.
                if (helloFailTimes > retryCount) {
                    stopHello();
                    return;
                }
                reqDelayedHello();
                helloFailTimes++;
            }
        }, PBRepos.getInstance().helloProxyParam);
    }

    private void stopHello() {
        helloActive = false;
        mHandler.removeCallbacks(mHelloRunnable);
        // Passing null clears every callback and message on this handler, not only the hello
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }
}
