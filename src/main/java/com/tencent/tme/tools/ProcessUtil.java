package com.tencent.tme.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * Tells whether the calling process is the app's main process (the one named in its
 * ApplicationInfo) rather than a component's own process such as the SDK service's.
 */
public class ProcessUtil {

    public static boolean isMainProcess(Context context) throws PackageManager.NameNotFoundException {
        String mainProcess = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName;
        if (mainProcess == null) {
            mainProcess = context.getPackageName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return mainProcess.equals(info.processName);
                }
            }
        }
        return true;
    }
}
