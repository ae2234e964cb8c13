/*
 * Sets up the SDK's global state from a host Application and a game JSON string, and returns a
 * status code. init parses the JSON into GlobalState.gameBean and checks the region. It captures
 * device info once, fills AppConfig with network domains and HTTP common parameters, and sets up
 * logging. It then requests the global config, starts crash reporting through reflection and
 * prepares the WebView directory. The JSON is kept in a static field so loadGlobalConfig can reuse
 * it, so init must run before loadGlobalConfig is called on its own.
 */
package com.tencent.tme.biz.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.tme.biz.view.webview.WebViewUtil;
import com.tencent.tme.live.app.GameBean;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.GlobalConfig;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.framework.common.ConstantsAOV;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util3.CommonUtils;

public class Initialization {
	private static final String TAG = "Initialization";
	private static boolean isInit = false;
    /**
     * Holds the JSON from the most recent init call. loadGlobalConfig reads it, so it stays empty
     * until init has run.
     */
    private static  String mGameJsonStr = "";

	/**
	 * Returns 409 for a null app, 411 when the parsed region id is empty, and 412 when the config
	 * file has no connection domain for that region and language. Returns 401 on a
	 * not-yet-initialised run below Jelly Bean MR2. Otherwise it returns the code carried by the
	 * parsed GameBean.
	 */
	public static int init(Application app, String gameJsonStr) {
        // This is stored before the null check, so even a call that returns 409 replaces the JSON
        // that loadGlobalConfig sends later.
        Initialization.mGameJsonStr = gameJsonStr;

        if (app == null) return 409;

        GlobalState.application = app;
        AppConfig.context = app.getApplicationContext();

        // The previous GlobalState.gameBean is passed in with the new JSON. The result replaces it
        // before validation, so a 411 or 412 return still leaves the new bean in place.
        GameBean gameData = GameBean.parseGameData(GlobalState.gameBean,gameJsonStr);

		GlobalState.gameBean = gameData;

		// 合理性检测
		if(TextUtils.isEmpty(gameData.regionid))return 411;

		// 区服不在配置文件中
		if(TextUtils.isEmpty(GameConfigFileUtil.getConn(gameData.regionid, gameData.language)))
			return 412;

		// isInit is only set at the end, so a 401 return leaves it false and the next call repeats
		// the capture and the check. The check reads DeviceInfo2.sdkInt, so initSystemConfig has
		// to run first.
		if(!isInit){
			initSystemConfig();
			if (DeviceInfo2.sdkInt < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) return  401;
		}

		// Turns file logging and log output off. The region id is passed to
		// CommonUtils.getLogDirPath to pick the log directory.
		setLog(false, gameData.regionid);

		/** 初始化 长连接 HTTP 上报 域名 **/
		initNetConfig(gameData.regionid, gameData.language);
		/** 初始化 HTTP 公参 **/
		initHttpParameter(gameData);

        // Sends the JSON stored at the top of init and passes no callback.
        loadGlobalConfig(null);

		initBugly(app.getApplicationContext(), gameData.buglyid);

		/** 处理webview目录 **/
		WebViewUtil.handleWebViewDir(app);

		isInit = true;
		GlobalState.initialized = true;
		Log2.infoTagged(TAG,"init code:"+gameData.code+",isInit:"+isInit);
		return gameData.code;
	}


    /**
     * Public so the global config can be requested again with a listener after init. It always
     * sends the JSON from the most recent init call.
     */
    public static void loadGlobalConfig(LiveConfigRepository.SingleCallback<GlobalConfig> listener) {
        LiveConfigRepository.requestGlobalConfig(mGameJsonStr,listener);
    }

    /**
	 * 设置 长连接 HTTP 上报 域名
	 */
	public static void initNetConfig(String regionid, int lang) {
		// Domains come from the game config file, looked up by region and language. init's 412
		// check only guarantees the connection domain is non-empty; the HTTP and report domains
		// are not checked.
		AppConfig.debugEnabled = GlobalState.isDebug;

		AppConfig.clientType = ConstantsAOV.Biz.CLIENT_TYPE;

		AppConfig.domainConn = GameConfigFileUtil.getConn(regionid, lang);
		AppConfig.domainHttp = GameConfigFileUtil.getOp(regionid,lang);
		AppConfig.domainReport = GameConfigFileUtil.getReportUrl(regionid, lang);
		AppConfig.pathPrefix = GameConfigFileUtil.getTMEGameId();

		Log2.infoTagged(TAG,"initNetConfig conn:"+AppConfig.domainConn);
		Log2.infoTagged(TAG,"initNetConfig http:"+AppConfig.domainHttp);
		Log2.infoTagged(TAG,"initNetConfig report:"+AppConfig.domainReport);

		AppConfig.signKey = "YOUR_HTTP_KEY";
		AppConfig.clientVersion = 80003636;
	}

	/**
	 * 设置 HTTP 公参
	 */
	public static void initHttpParameter(GameBean data) {
		// Copies the parsed game fields into AppConfig unchanged. Only the language goes through
		// getLanguageWithDefStr.
		AppConfig.openId = data.openid;
		AppConfig.channel = data.channel;
		AppConfig.partition = data.partition;
		AppConfig.platId = data.platid;
		AppConfig.area = data.area;
		AppConfig.regionId = data.regionid;
		AppConfig.gameId = data.gameid;
		AppConfig.lang = data.getLanguageWithDefStr();
		// sign-in and the JS bridge read these
		AppConfig.token = data.token;
		AppConfig.loginKit = data.loginKit;
		AppConfig.msdkUrlParam = data.msdkUrlParam;
		AppConfig.nickName = data.nikeName;
		AppConfig.appId = data.appid;
		AppConfig.roleId = data.roleid;
	}
	
	/**
	 * log初始化
	 * @param debugModel
	 * @param activeDir
	 */
	public static void setLog(boolean debugModel, String activeDir) {
		// With no app context, the file flag and log directory keep their old values, but the
		// global enable flag below is still set.
		if(GlobalState.getAppContext() != null){
			Log2.fileLogEnabled = debugModel;
			Log2.logDirectory = CommonUtils.getLogDirPath(GlobalState.getAppContext(), activeDir);
		}
		Log2.setEnabled(debugModel);
	}

	private static void initSystemConfig() {
		DeviceInfo2.sdkInt = Build.VERSION.SDK_INT;
		DeviceInfo2.model = android.os.Build.MODEL;
		DeviceInfo2.manufacturer = android.os.Build.MANUFACTURER;
		DeviceInfo2.product = android.os.Build.PRODUCT;
	}
	
	/**
	 * 初始化bugly
	 * @param context
	 * @param appId
	 */
	private static void initBugly(Context context,String appId) {
		// Crash reporting is skipped when the game data has no bugly id.
		if(TextUtils.isEmpty(appId))return;
		
		//初始化crash log
		Class<?>[] paramstype = new Class[]{Context.class, String.class, boolean.class};
		Object[] params = new Object[]{context, appId,
				GlobalState.isDebug};
		// Called by class and method name through reflection rather than a direct reference. The
		// parameter types must match a (Context, String, boolean) signature, with the debug flag
		// as the boolean.
		CommonUtils.invokeStaticMethod("com.tencent.bugly.crashreport.CrashReport", "initCrashReport", paramstype, params);
	}
	
}
