/*
 * Builds the on-disk paths the SDK uses for its image cache, logs and downloaded resources. Image
 * and log paths share a segment of the form "gameId_regionId", taken from the game id and the
 * region of the current game bean. Resource lookups resolve against the game bean's resourcePath.
 * checkResourcePath reports whether that root holds non-empty main and config subdirectories, and
 * getResourceConfFromLocal looks for the config JSON under it.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tme.biz.common.Globals;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {
	private static final String sdkLogFormat = "tmeLivesdk/%s_%s/log";
	private static final String imageRootPathFormat = "tmeLivesdk/%s/image";
	private static final String resourceConfFileName = "tme_config.json";


	/**
	 * Example: game id 123 and region 2 give "123_2", so the image root becomes
	 * "tmeLivesdk/123_2/image".
	 */
	private static String getGameArea() {
		return String.format("%s_%s", GameConfigFileUtil.getTMEGameId(), Globals.getGameBeanSafe().regionid);
	}

	public static File getImageCacheFile(Context context) {
		return StorageUtils.getOwnCacheDirectory(context, getImageRootPath(), false);
	}

	private static String getImageRootPath() {
		return String.format(imageRootPathFormat, getGameArea());
	}

	public static String getLogPath(Context context) {
		return getLogPath(context,Globals.getGameBeanSafe().regionid);
	}

	/**
	 * The region is passed in so a log path can be built for a region other than the current
	 * bean's. With game id 123 and region 2 the result is "<external cache
	 * dir>/tmeLivesdk/123_2/log".
	 */
	public static String getLogPath(Context context,String regionid) {
		String rootPath = context.getExternalCacheDir().getAbsolutePath();
		return rootPath + File.separatorChar + String.format(sdkLogFormat, GameConfigFileUtil.getTMEGameId(),regionid);
	}

	public static boolean checkResourcePath() {
		if (Globals.mGameBean == null || Globals.mGameBean.resourcePath == null)
			return false;

		if (!isCheckResDir("main"))
			return false;

		if(!isCheckResDir("config"))
			return false;

		return true;
	}

	/**
	 * True only when the subdirectory exists, is a directory and lists at least one entry. If
	 * list() returns null on an I/O error, the directory also counts as missing.
	 */
	private static boolean isCheckResDir(String dirName) {
		File mainFile = new File(Globals.mGameBean.resourcePath + File.separator + dirName);
		if (!mainFile.exists() || !mainFile.isDirectory())
			return false;

		String[] childDataDirs = mainFile.list();
		boolean existsChildFile = childDataDirs != null && childDataDirs.length > 0;
		return existsChildFile;
	}

	/**
	 * Returns the config file under resourcePath/config only if it exists on disk, and null
	 * otherwise; getResourceConfFromAssets opens the same file name from the APK assets.
	 */
	public static File getResourceConfFromLocal() {
		if (Globals.mGameBean == null || Globals.mGameBean.resourcePath == null)
			return null;

		File filleResConf = new File(Globals.mGameBean.resourcePath + "/config/" + resourceConfFileName);
		if (filleResConf.exists()){
			return filleResConf;
		}

		return null;
	}

	public static InputStream getResourceConfFromAssets(Context context)throws IOException{
		return context.getAssets().open(resourceConfFileName);
	}

	public static String getLocalResUri(String resName){
		return TextUtils.isEmpty(resName) ? "" : String.format("file://%s/%s",Globals.mGameBean.resourcePath,resName);
	}

	public static String getLocalResPath(String resName){
		return TextUtils.isEmpty(resName) ? "" : String.format("%s/%s",Globals.mGameBean.resourcePath,resName);
	}
}
