/*
 * Counts live activities to decide when to start and stop the shared modules. The first activity
 * created runs initCommon, and when the stack empties on destroy, releaseCommon tears everything
 * down. Activities are kept in a static stack of weak references, and the top of the stack is
 * reported as the current activity. Start-up sets up the image loaders, HTTP auth, broadcast
 * registration and the socket connection. Shutdown notifies the game and releases the managers,
 * then logs out and shuts the network engine down on a pool thread. Each activity needs a matching
 * onCreate and onDestroyed, because only the stack size decides start and stop.
 */
package com.tencent.tme.biz.common;

import android.app.Activity;
import android.content.Context;

import com.tencent.tme.apngplayer.ApngImageLoader;
import com.tencent.tme.biz.api.APIConstants;
import com.tencent.tme.biz.api.SDKAPIImplement;
import com.tencent.tme.biz.network.HttpAuthTask;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.biz.network.MinaConnectControl;
import com.tencent.tme.biz.network.MinaManager;
import com.tencent.tme.biz.network.NetBroadNotify;
import com.tencent.tme.biz.network.NetConnectListener;
import com.tencent.tme.biz.network.interfaces.SocketSuccListener;
import com.tencent.tme.biz.network.proxy.LogoutProxy;
import com.tencent.tme.biz.network.proxy.NetProxy;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.ImageLoaderUitl;
import com.tencent.tme.biz.tools.ThreadPoolManager;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.net.encrypt.MinaNetworkEngine;
import com.tencent.tme.live.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * 用于网络等公共模块的启动和释放
 */
public class LifecycleTaskManager {
	private static final String TAG = "LifecycleTaskManager";

	/**activity 任务栈*/
	private static final Stack<WeakReference<Activity>> mActivityTask = new Stack<>();

	/**
	 * The size check runs before the push, so only an activity arriving at an empty stack triggers
	 * initCommon. If the stack empties later, the next onCreate starts everything again.
	 */
	public static void onCreate(Activity activity){
		TMELog.i(TAG,"onCreate is called:"+activity.getClass().getName()+"，mActivityTaskSize："+mActivityTask.size());
		//用于有多个不同页面Activity，先执行一遍，避免多次执行初始化
        if (mActivityTask.size() == 0) {
            initCommon(activity.getApplicationContext());
        }
        addActivity(activity);
	}


    /**
     * Removal happens before release so that the emptiness check sees the stack without this
     * activity.
     */
    public static void onDestroyed(Activity activity){
		TMELog.i(TAG,"onDestroyed is called:"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
		removeActivity(activity);
        release(activity.getClass().getName());
    }


    /**
     * The name argument is not used; the only test is whether the stack is empty.
     */
    private static void release(String activityName) {
		TMELog.i(TAG,"onDestroyed  mActivityTaskSize:"+mActivityTask.size());
		if(mActivityTask.size() == 0){
			releaseCommon();
		}
	}


	/**
	 * Returns the most recently pushed activity still in the stack. Returns null if the stack is
	 * empty or that activity has already been garbage collected.
	 */
	public static Activity getCurrentActivity() {
		if (mActivityTask.isEmpty()) {
			return null;
		}
		WeakReference<Activity> weakAct = mActivityTask.peek();
		return weakAct.get();
	}

	private static void addActivity(Activity activity){
		WeakReference<Activity> weakAct = new WeakReference<>(activity);
		mActivityTask.push(weakAct);
		TMELog.d(TAG,"addActivity StackSize:"+mActivityTask.size()+",addActivityHashCode:"+activity.hashCode());
	}

	/**
	 * Walks the whole stack and removes every entry whose live activity has the same hashCode, so
	 * matching relies on hashCode. Entries whose referent is already cleared are skipped and left
	 * in place.
	 */
	private static void removeActivity(Activity activity){
        Iterator<WeakReference<Activity>> it = mActivityTask.iterator();
		Activity oldAct = null;
		while(it.hasNext()){
			oldAct = it.next().get();
			if(oldAct != null){
				TMELog.d(TAG,"removeActivity weakActHashCode:"+oldAct.hashCode()+",removeActivityHashCode:"+activity.hashCode());
				if(oldAct.hashCode() == activity.hashCode()){
					it.remove();
				}
			}
		}

		TMELog.d(TAG,"removeActivity StackSize:"+mActivityTask.size()+",removeActivityHashCode:"+activity.hashCode());
	}

	private static boolean hasActivity(String activityName) {
		boolean isStackHasActivity = false;
		Iterator<WeakReference<Activity>> it = mActivityTask.iterator();
		WeakReference<Activity> weakAct = null;
		Activity oldAct = null;
        while(it.hasNext()){
		    weakAct = it.next();
			oldAct = weakAct.get();
			if(oldAct != null && oldAct.getClass().getName().equals(activityName) ){
				if(!oldAct.isFinishing()){
					return true;
				}else{
					it.remove();
					TMELog.d(TAG,"hasActivity isFinished ,activityHashCode:"+weakAct.get().hashCode());
					isStackHasActivity = true;
					break;
				}
			}
		}
        TMELog.d(TAG,"hasActivity mActivityTask size:"+mActivityTask.size()+",activityName:"+activityName+"，isStackHasActivity:"+isStackHasActivity);
        if(mActivityTask.size() == 0 && isStackHasActivity){
			release(null);
		}
		return false;
	}
	
	/**
	 * 网络引擎初始化
	 */
	private static void initMinaSocketConn(Context context){
		TMELog.i(TAG, "MinaNetworkInitializeTask  run");
        // The manager is initialised with the context before connectSocket. The MinaConnectControl
        // handshake only starts inside onSucc, once the socket reports success.
        MinaManager.getInstance().init(context);
        MinaManager.getInstance().connectSocket(new SocketSuccListener() {
            @Override
            public void onSucc() {
                TMELog.i(TAG, "MinaManager connectSocket onSucc");
                MinaConnectControl connectControl = new MinaConnectControl();
                connectControl.connect();
                connectControl.setNetConnectListener(new NetConnectListener() {
                    @Override
                    public void onSucc(String json) {
                        TMELog.i(TAG, "MinaConnectControl onSucc : " + json);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        TMELog.e(TAG, "MinaConnectControl onFail : " + errorMessage);
                    }
                });
            }
        });

        // This runs as soon as connectSocket returns, whether or not onSucc has fired yet.
        TMELog.i(TAG, "MinaNetworkInitializeTask  init  success");
	}


	/** 图片加载、网络引擎等初始化 **/
	private static void initCommon(Context context) {
		// Image loaders, HTTP auth and broadcast registration are set up before the socket
		// connect. releaseCommon undoes each of them.
		ImageLoaderUitl.getInstance().init(context);
		ApngImageLoader.getInstance().setEnableDebugLog(true);
        ApngImageLoader.getInstance().setEnableVerboseLog(true);
		ApngImageLoader.getInstance().init(context);

		HttpAuthTask.getInstance().init();

		BroadcastManager.getInstance().register();

		initMinaSocketConn(context);
	}

	/**
	 * Teardown is handed to the thread pool, so the logout and the sleep do not block the caller.
	 * The pool releases itself as the last step of its own task.
	 */
	private static void releaseNetworkEngine() {
		try {
            ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
					TMELog.i(TAG, "NetConnectLogout begin ");
                    try{
						netConnectLogout();
						// Waits 20 ms after posting the logout. It then un-initialises the
						// session, the socket manager and the engine in that order, and any
						// exception stops the remaining steps.
						Thread.sleep(20);
						TMELog.i(TAG, "NetConnectLogout finish ");

						Sessions.globalSession().unInit();
						MinaManager.getInstance().unInit();

						MinaNetworkEngine.shareEngine().unInit();
						ThreadPoolManager.getInstance().release();
					} catch (Exception e) {
                        TMELog.e(TAG, "NetworkEngine release error : " + e.getMessage());
                    }
                }
            });
		} catch (Exception e) {
			TMELog.e(TAG, "NetworkEngine release error : " + e.getMessage());
		}



	}

	/**
	 * Builds the logout request from the global session's openid and long-token bytes, decoded as
	 * UTF-8. If decoding throws, the fields stay unset and the request is still posted.
	 */
	private static void netConnectLogout() {
		LogoutProxy logoutProxy = new LogoutProxy();
		LogoutProxy.Param param = new LogoutProxy.Param();
		try {
			param.openid = new String(Sessions.globalSession().getTmeOpenidBytes(),"utf-8");
			param.access_token = new String(Sessions.globalSession().getTmeLtoken(),"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		logoutProxy.postReqWithOutRepeat(new NetProxy.Callback() {
			@Override
			public void onSuc(int version) {
				TMELog.i(TAG, "退出长连接成功 "+version);
			}

			@Override
			public void onFail(int code) {
				TMELog.e(TAG, "退出长连接失败 "+code);
			}
		}, param);
	}

	/**
	 * The game is told to quit before any manager is released. An exception here skips every later
	 * step, including the network release, and is only logged.
	 */
	private static void releaseCommon() {
		try {
			//退出长连接之前清掉对应的管理器
			sendToGame("quitCallback");
			ReportManager.getInstance().release();
			NetBroadNotify.getInstance().release();
			EventBus.getInstance().release();
			BroadcastManager.getInstance().unRegister();

			ApngImageLoader.getInstance().destroy();
			ImageLoaderUitl.getInstance().release();
			HttpAuthTask.getInstance().release();
			releaseNetworkEngine();

		} catch (Exception e) {
			TMELog.e(TAG, "releaseOther error : " + e.getMessage());
		}
	}

	/** 调用游戏前端API */
	private static void sendToGame(String event) {
		// Builds the async callback payload for the event, with 0 as the second argument, and
		// passes it to the host engine.
		String callback = APIConstants.getAsyncCallbackInfo(event, 0);
		SDKAPIImplement.getInstance().callHostEngine(callback);
	}

}
