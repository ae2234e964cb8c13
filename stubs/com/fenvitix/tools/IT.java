// Stand-in for the SDK core's tools (com.fenvitix.tools.IT). onPluginRetCallback is where every
// plug-in result ends: it is logged and kept in `callbacks` ("observer seqId resultJSON", in
// order) so that a run can print it, and a sign-in or sign-out updates INTLAuth's last result.
package com.fenvitix.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.core.INTLInnerCallback;
import com.fenvitix.foundation.INTLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IT {
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    public static void onPluginRetCallback(int observerId, INTLResult result, String seqId) {
        String line = observerId + " " + seqId + " " + result;
        INTLLog.i("onPluginRetCallback " + line);
        callbacks.add(line);
        if (observerId == 106 && result.ret_code_ == 0 && result instanceof INTLAuthPluginResult) {
            INTLAuthPluginResult plugin = (INTLAuthPluginResult) result;
            INTLAuthResult auth = new INTLAuthResult(plugin.method_id_, 0);
            auth.channel_ = plugin.channel_;
            auth.channelid_ = plugin.channelid_;
            auth.channel_info_ = plugin.plugin_data_;
            INTLAuth.setAuthResult(auth);
        } else if (observerId == 105 && result.ret_code_ == 0) {
            INTLAuth.setAuthResult(new INTLAuthResult());
        }
    }

    public static void reportLog(String type, String seqId) {
        INTLLog.i("[ " + seqId + " ] report " + type);
    }

    public static void reportPlugin(String name, String version, String channel, String sdkVersion, String seqId) {
        INTLLog.i("[ " + seqId + " ] plugin " + name + " " + version + ", channel " + channel + ", sdk " + sdkVersion);
    }

    public static boolean getJsonBoolean(String json, String key) {
        try {
            return new JSONObject(json).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDebug() {
        return INTLConfig.getConfig("DEBUG", false);
    }

    /** The "<CHANNEL>_DEBUG" setting, e.g. FACEBOOK_DEBUG. */
    public static boolean getDebugMode(String channel, boolean defaultValue) {
        return INTLConfig.getConfig(channel.toUpperCase() + "_DEBUG", defaultValue);
    }

    public static String getRetMsg(int retCode) {
        switch (retCode) {
            case 0: return "Success";
            case 2: return "Cancelled";
            case 7: return "Not supported";
            case 10: return "Need login";
            case 11: return "Invalid argument";
            case 13: return "Configuration error";
            case 15: return "App not installed";
            case 17: return "Not initialized";
            case 1100: return "Share failed";
            default: return "Error " + retCode;
        }
    }

    public static boolean isAppInstalledNative(String packageName) {
        try {
            INTLSDK.getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads the bitmap at path (a file, or an http(s) URL) on a worker thread; the callback gets
     * {path: bitmap} through onNotify, or a result with code 11 through onResult, on the main
     * thread.
     */
    public static void queryBitmap(final INTLInnerCallback<HashMap<String, Bitmap>> callback, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = "no image at " + path;
                try {
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        try (InputStream in = new URL(path).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else if (new File(path).isFile()) {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final Bitmap loaded = bitmap;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            HashMap<String, Bitmap> map = new HashMap<>();
                            map.put(path, loaded);
                            callback.onNotify(map);
                        } else {
                            callback.onResult(new INTLResult(0, 11, -1, message));
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the bitmap as <cache>/<dir>/<name>.jpg; null when it can't be written. */
    public static File saveBitmapToLocal(Context context, Bitmap bitmap, String dir, String name, int quality) {
        File folder = new File(context.getCacheDir(), dir);
        File file = new File(folder, name + ".jpg");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (Exception e) {
            INTLLog.e("save bitmap failed : " + e.getMessage());
            return null;
        }
    }
}
