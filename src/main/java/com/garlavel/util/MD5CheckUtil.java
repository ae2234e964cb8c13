/*
 * Checks extracted native libraries against expected MD5 values. The expected values come from the
 * bundled asset res.data, a JSON object with one array of {path, md5} entries per ABI name. The
 * files live under files/Resources/<versionCode>/<abi>, and that location is built from
 * ProcessUtil.is64Bit and the package's version code. The resulting paths and the version are
 * computed on first use and then cached in static fields, so the first Context and the first
 * answers stay in force for the rest of the process. CheckAllExtractorFilesCorrect hashes each
 * listed file through FileUtil and reports the first entry that fails.
 */
package com.garlavel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD5CheckUtil {
    private static final String md5FileName = "res.data";
    private static final String TAG = "MD5CheckUtil";
    static String soPath = "";
    static String unityLibPath = "";
    static String il2CppLibPath = "";
    static String curResVersion = "";



    /**
     * The choice between arm64-v8a and armeabi-v7a is made once and matches getABIString, so the
     * folder searched and the JSON key read always agree.
     */
    private static String getSoPath(Context context) {
        if (TextUtils.isEmpty(soPath)) {
            if (ProcessUtil.is64Bit(context)) {
                soPath = getResourcesOutputPath(context) + File.separator + "arm64-v8a";
            } else {
                soPath = getResourcesOutputPath(context) + File.separator + "armeabi-v7a";
            }
        }
        return soPath;
    }


    private static String getUnityLibPath(Context context) {
        if (TextUtils.isEmpty(unityLibPath)) {
            unityLibPath = getSoPath(context) + File.separator + "libunity.so";
        }
        return unityLibPath;
    }

    private static String getIl2CppLibPath(Context context) {
        if (TextUtils.isEmpty(il2CppLibPath)) {
            il2CppLibPath = getSoPath(context) + File.separator + "libil2cpp.so";
        }
        return il2CppLibPath;
    }

    public static String getABIString(Context context) {
        if (ProcessUtil.is64Bit(context)) {
            return "arm64-v8a";
        } else {
            return "armeabi-v7a";
        }
    }

    /**
     * On API 28 and later the long version code is used. If the package lookup fails the field
     * stays empty, so the lookup is tried again on the next call and the path loses its version
     * segment. For example, version code 42 gives "42".
     */
    private static String getCurResVersion(Context context) {
        if (TextUtils.isEmpty(curResVersion)) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= 28) {
                    curResVersion = String.valueOf(packageInfo.getLongVersionCode());
                } else {
                    curResVersion = String.valueOf(packageInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return curResVersion;
    }

    /**
     * For example, with version code 42 this gives <filesDir>/Resources/42. Calling it also
     * creates the Resources folder through FileUtil.
     */
    private static String getResourcesOutputPath(Context context) {
        return FileUtil.getInternalFilesDir(context, "Resources").getAbsolutePath() + File.separator + getCurResVersion(context);
    }

    /**
     * Returns the parent of all version folders, without the version segment.
     */
    private static String getResourcesPath(Context context) {

        return FileUtil.getInternalFilesDir(context, "Resources").getAbsolutePath();
    }

    /**
     * Starts as a passing result. On failure, fileName, fileMD5 and errorMD5 hold the entry path,
     * the expected hash and the actual hash. After a JSON error they instead hold the entry index,
     * the exception message and an empty string.
     */
    public static class MD5CheckResultInfo {
        public boolean result = true;
        public String fileName = "";
        public String fileMD5 = "";
        public String errorMD5 = "";
    }

    public static MD5CheckResultInfo CheckAllExtractorFilesCorrect(Context context) {
        final JSONArray filesJsonArray = readAssetsConfig(context);
        MD5CheckResultInfo md5CheckResultInfo = new MD5CheckResultInfo();
        // A missing, unreadable or empty config counts as success, because nothing is checked.
        if (filesJsonArray == null || filesJsonArray.length() <= 0) {
            return md5CheckResultInfo;
        }

        // Stops at the first failure, so at most one bad file is reported per call.
        for (int i = 0; i < filesJsonArray.length(); i++) {
            try {
                JSONObject fileDataObject = filesJsonArray.getJSONObject(i);
                String fileName = fileDataObject.getString("path");
                String configMd5 = fileDataObject.getString("md5").toLowerCase();
                // The config path is appended with no separator, so entries must begin with one.
                // For example, "/arm64-v8a/libunity.so" joins onto the version folder.
                String filePath = getResourcesOutputPath(context) + fileName;
                String realFileMd5 = FileUtil.file2MD5(filePath).toLowerCase();
                // Both hashes are lowercased, and only the expected one is trimmed, so stray
                // whitespace in the config does not cause a false mismatch.
                if (!realFileMd5.equals(configMd5.trim())) {
                    Logger.d(TAG, "SO Md5 Error，filePath = " + filePath + "，configMd5 = " + configMd5 + "，realFileMd5 = " + realFileMd5);
                    md5CheckResultInfo.result = false;
                    md5CheckResultInfo.fileName = fileName;
                    md5CheckResultInfo.fileMD5 = configMd5;
                    md5CheckResultInfo.errorMD5 = realFileMd5;
                    return md5CheckResultInfo;
                }
            } catch (JSONException e) {
                md5CheckResultInfo.result = false;
                md5CheckResultInfo.fileName = i + "";
                md5CheckResultInfo.fileMD5 = e.getMessage();
                md5CheckResultInfo.errorMD5 = "";
                return md5CheckResultInfo;
            }
        }
        return md5CheckResultInfo;
    }

    public static JSONArray readAssetsConfig(Context context) {
        JSONArray filesJsonArray = new JSONArray();
        String jsonStr = readStringFromAssets(context);
        if (TextUtils.isEmpty(jsonStr)) {
            return filesJsonArray;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // If the JSON has no array for the current ABI, the exception is caught and the empty
            // array created above is returned.
            filesJsonArray = jsonObject.getJSONArray(getABIString(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filesJsonArray;
    }

    private static String readStringFromAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            inputStream = assetManager.open(md5FileName);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            line = reader.readLine();
            buffer.append(line);
            // Lines are rejoined with "\n", so the original line endings are normalized. This does
            // not change how the JSON parses.
            while ((line = reader.readLine()) != null) {
                buffer.append("\n" + line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
