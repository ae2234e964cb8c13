package com.tencent.tme.biz.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.tme.SystemConfig;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.model.GlobalConfig;
import com.tencent.tme.biz.tools.GameConfigFileUtil;
import com.tencent.tme.biz.tools.ReflectUtil;
import com.tencent.tme.biz.tools.StorageUtil;
import com.tencent.tme.biz.view.webview.WebViewUtil;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.https.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tme.log.TMELog;

/**
 * Sets up globals, logging, network domains, HTTP common parameters and crash reporting from the
 * game JSON; returns an error code or the parsed game code.
 */
public class Initialization {
	private static final String TAG = "Initialization";
	private static boolean isInit = false;
    private static  String mGameJsonStr = "";

	/**
	 * Returns 409 for a null app, 411 with no regionid, 412 when the region has no connection
	 * domain, 401 below JELLY_BEAN_MR2, else gameData.code.
	 */
	public static int init(Application app, String gameJsonStr) {
        // Stored before the null check, so loadGlobalConfig uses this string even when init
        // returns early.
        Initialization.mGameJsonStr = gameJsonStr;

        if (app == null) return 409;

        Globals.setApplication(app);

        GameBean gameData = GameBean.parseGameData(Globals.mGameBean,gameJsonStr);

		Globals.setGameBean(gameData);

		// 合理性检测
		if(TextUtils.isEmpty(gameData.regionid))return 411;

		// 区服不在配置文件中
		if(TextUtils.isEmpty(GameConfigFileUtil.getConn(gameData.regionid, gameData.language)))
			return 412;

		// System config and the SDK check run only until one init finishes; a 401 return leaves
		// isInit false, so the next call checks again.
		if(!isInit){
			initSystemConfig();
			if (SystemConfig.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) return  401;
		}

		// Always called with false, so file logging and debug output are switched off on every
		// init.
		setLog(false, gameData.regionid);

		/** 初始化 长连接 HTTP 上报 域名 **/
		initNetConfig(gameData.regionid, gameData.language);
		/** 初始化 HTTP 公参 **/
		initHttpParameter(gameData);

        // A null listener means the result of this request goes unobserved here.
        loadGlobalConfig(null);

		initBugly(app.getApplicationContext(), gameData.buglyid);

		/** 处理webview目录 **/
		WebViewUtil.handleWebViewDir(app);

		// Set only after every step has run; any early return leaves it unchanged.
		isInit = true;
		TMELog.i(TAG,"init code:"+gameData.code+",isInit:"+isInit);
		return gameData.code;
	}


    public static void loadGlobalConfig(HttpRepos.ReposListener<GlobalConfig> listener) {
        HttpRepos.getInitGlobalConfig(mGameJsonStr,listener);
    }

    /**
	 * 设置 长连接 HTTP 上报 域名
	 */
	public static void initNetConfig(String regionid, int lang) {
		// Debug flag and domains are static fields read by the network layer, so this must run
		// before any connection or request is made.
		Configs.Debug = Globals.isDebug;

		Configs.CLIENT_TYPE = Constants.Biz.CLIENT_TYPE;

		Configs.domain_conn = GameConfigFileUtil.getConn(regionid, lang);
		Configs.domain_http = GameConfigFileUtil.getOp(regionid,lang);
		Configs.domain_report = GameConfigFileUtil.getReportUrl(regionid, lang);

		TMELog.i(TAG,"initNetConfig conn:"+Configs.domain_conn);
		TMELog.i(TAG,"initNetConfig http:"+Configs.domain_http);
		TMELog.i(TAG,"initNetConfig report:"+Configs.domain_report);

		// Fixed values written on every call, whatever the region or language.
		Configs.HTTP_KEY = "YOUR_HTTP_KEY";
		Configs.plugin_version = 80003636;
	}

	/**
	 * 设置 HTTP 公参
	 */
	public static void initHttpParameter(GameBean data) {
		HttpBaseUrlWithParameterProxy.OPENID = data.openid;
		HttpBaseUrlWithParameterProxy.CHANNEL = data.channel;
		HttpBaseUrlWithParameterProxy.PARTITION = data.partition;
		HttpBaseUrlWithParameterProxy.PLATID = data.platid;
		HttpBaseUrlWithParameterProxy.AREA = data.area;
		HttpBaseUrlWithParameterProxy.REGIONID = data.regionid;
		HttpBaseUrlWithParameterProxy.GAMEID = data.gameid;
		HttpBaseUrlWithParameterProxy.LANG = data.getLanguageWithDefStr();
	}
	
	/**
	 * log初始化
	 * @param debugModel
	 * @param activeDir
	 */
	public static void setLog(boolean debugModel, String activeDir) {
		// Without a context there is no log path, so only the debug flag is set.
		if(Globals.getContext() != null){
			TMELog.enableFileAppender(debugModel , 
					StorageUtil.getLogPath(Globals.getContext(), activeDir));
		}
		TMELog.enableDebug(debugModel);
	}

	private static void initSystemConfig() {
		SystemConfig.setSdkInt(Build.VERSION.SDK_INT);
		SystemConfig.setModel(android.os.Build.MODEL);
		SystemConfig.setManufacturer(android.os.Build.MANUFACTURER);
		SystemConfig.setProduct(android.os.Build.PRODUCT);
	}
	
	/**
	 * 初始化bugly
	 * @param context
	 * @param appId
	 */
	private static void initBugly(Context context,String appId) {
		// Crash reporting is skipped when the game passes no id.
		if(TextUtils.isEmpty(appId))return;
		
		//初始化crash log
		Class<?>[] paramstype = new Class[]{Context.class, String.class, boolean.class};
		Object[] params = new Object[]{context, appId,
				Globals.isDebug};
		// Called by reflection, so the library is optional; if the class is absent nothing here
		// depends on it.
		ReflectUtil.invokeStaticMethod("com.tencent.bugly.crashreport.CrashReport", "initCrashReport", paramstype, params);
	}
	
}
