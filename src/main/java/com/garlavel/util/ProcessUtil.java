/*
 * Decides whether the native code should be 64-bit arm. This holds only when the running process
 * is 64-bit and the device lists arm64-v8a among its 64-bit ABIs. The answer is cached as "1" or
 * "0" in a static string, so it is worked out only once per process.
 */
package com.garlavel.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ProcessUtil {
    private static final String TAG = "ProcessUtils";
    private static String is64Bit = "";

    public static boolean is64Bit(Context context) {
        if (TextUtils.isEmpty(is64Bit)) {
            is64Bit = (is64BitProcess(context) && isCpuHasArm64()) ? "1" : "0";
        }
        return TextUtils.equals(is64Bit, "1");
    }

    /**
     * On API 21 and 22 there is no public check, so the path of the loaded runtime library is
     * inspected instead. Below API 21 the answer is always false.
     */
    private static boolean is64BitProcess(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return android.os.Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return isART64(context);
        } else {
            return false;
        }
    }

    private static boolean isART64(Context context) {
        try {
            boolean isART = false;
            ClassLoader cl = context.getClassLoader();
            // Any reflection failure, or a runtime library that cannot be found, counts as a
            // 32-bit process.
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            Object result = findLibrary.invoke(cl, "art");
            if (result != null) {
                isART = ((String)result).contains("lib64");
            }
            return isART;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isCpuHasArm64() {
        if (Build.VERSION.SDK_INT >= 21) {
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                Log.d(TAG, "cpubits : " + abi);
                if (TextUtils.equals(abi, "arm64-v8a")) {
                    return true;
                }
            }
        }
        return false;
    }
}
