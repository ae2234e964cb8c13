/*
 * Static helpers used across the app: quiet closing of streams, process-name lookup with a cached
 * result, red packet counting, summary and label text, countdown formatting, and dispatching
 * activity lifecycle calls to the components of a ComponentManager. The only state they share is
 * the cached processName. Several of them return an empty string or zero on null input instead of
 * throwing.
 */
package com.tencent.tme.live.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.tme.live.component.ComponentManager;
import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tmes.live.redpacket.R;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    public static void logDeprecatedAttr(String oldAttr, String replacementAttr) {
        String message = "You're using the deprecated " + oldAttr + " attr, please switch over to "
                + replacementAttr;
        // Logged under the fixed tag PullToRefresh; for example, "a" and "b" produce "You're using
        // the deprecated a attr, please switch over to b".
        Log.w("PullToRefresh", message);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        // Any exception from close is printed and swallowed, so callers cannot tell whether
        // closing failed.
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isProcessRunning(Context context, int pid, String processName) {
        if (processName == null) {
            return false;
        }

        boolean processRunning = false;
        // Scans the running processes and stops at the first entry with the given pid. The result
        // is true only when that entry's name equals processName, so pid 123 running as
        // "app:remote" checked against "app" gives false. A null process list also yields false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid == pid) {
                    if (info.processName.equals(processName)) {
                        processRunning = true;
                    }

                    break;
                }
            }
        }

        return processRunning;
    }

    /**
     * Cache shared by all callers; only a non-empty value short-circuits getProcessName, so a null
     * or empty lookup is retried on the next call.
     */
    public static String processName;
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        String name = null;
        // First strategy: Application.getProcessName, which exists only on API 28 (P) and above.
        if (DeviceInfo2.sdkInt >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }

        processName = name;
        if (!TextUtils.isEmpty(name)) {
            return processName;
        }

        name = null;
        try {
            // Second strategy: call the hidden static ActivityThread.currentProcessName by
            // reflection; any failure is printed and leaves name null.
            @SuppressLint("PrivateApi") Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method method = activityThreadClazz.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            final Object packageName = method.invoke(null, new Object[0]);
            if (packageName instanceof String) {
                name = (String)packageName;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        processName = name;
        if (!TextUtils.isEmpty(name)) {
            return processName;
        }

        name = null;
        // Last strategy: match this process's own pid against the running process list. A null
        // context, a null ActivityManager or no matching entry all leave the result null.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                processName = null;
                return processName;
            }

            int mProcessId = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            if (l != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
                while (i.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = i.next();
                    if (info.pid == mProcessId) {
                        name = info.processName;
                        break;
                    }
                }
            }

            processName = name;
            return processName;
        }

        processName = name;
        return processName;
    }

    public static int countRedPacketItems(RedPacketInfo redPacketInfo) {
        if (redPacketInfo == null) {
            return 0;
        }

        if (redPacketInfo.packets == null) {
            return 0;
        }

        if (redPacketInfo.packets.size() <= 0) {
            return 0;
        }

        int count = 0;
        // Only items with status 0 or 1 are counted; for example, statuses 0, 2, 1 give 2.
        for (RedPacketInfo.RedPacketItem item : redPacketInfo.packets) {
            if (item.status == 0
                    || item.status == 1) {
                count += 1;
            }
        }

        return count;
    }

    public static String getPointsSummary(RedPacketInfo redPacketInfo) {
        if (redPacketInfo == null) {
            return "";
        }

        if (redPacketInfo.packets == null) {
            return "";
        }

        if (redPacketInfo.packets.size() <= 0) {
            return "";
        }

        StringBuffer items = new StringBuffer();
        // Each non-null item appends id_sequence- and the result keeps the trailing dash; for
        // example, items (7,3) and (9,1) give "7_3-9_1-".
        for (RedPacketInfo.RedPacketItem item : redPacketInfo.packets) {
            if (item == null) {
                continue;
            }

            items.append(item.id);
            items.append("_");
            items.append(item.sequence);
            items.append("-");
        }

        return items.toString();
    }

    public static String getStringSafe(View view, int strResId) {
        // Each link (view, context, resources) is checked, so a missing one yields an empty string
        // instead of an exception.
        if (view == null) {
            return "";
        }

        if (view.getContext() == null) {
            return "";
        }

        if (view.getContext().getResources() == null) {
            return "";
        }

        return view.getContext().getResources().getString(strResId);
    }

    public static String twoDigits(long d) {
        // Non-positive values become "00" and single digits get a leading zero; larger values are
        // not truncated, so 5 gives "05", 42 gives "42" and 123 gives "123".
        if (d <= 0) {
            return "00";
        }

        return d < 10 ? "0" + d : "" + d;
    }

    public static String getCountdownText(View v, RedPacketInfo.RedPacketItem item) {
        // startTime is compared with System.currentTimeMillis, so it must be in epoch
        // milliseconds, and item must be non-null.
        long rightNow = System.currentTimeMillis();
        long countdownSeconds = (item.startTime - rightNow) / 1000;
        long countdownMilliSeconds = item.startTime - rightNow;

        String strCountDown;
        // Less than a second left still shows "00:01", so the label never reads "00:00" before the
        // start. Because integer division truncates toward zero, -500 ms also gives 0 seconds, but
        // the millisecond check sends it to the grabbing text, which is empty if the view is
        // detached.
        if (countdownSeconds <= 0 && countdownMilliSeconds > 0) {
            strCountDown = "00:01";
        } else if (countdownSeconds <= 0) {
            strCountDown = AppUtils.getStringSafe(v, R.string.grabing_packet);
        } else {
            // hr is countdownSeconds / 60, so 125 s gives hr 2 and ss 5 and shows "02:05", while
            // 3600 s shows "60:00".
            long hr = countdownSeconds / 60;
            long ss = countdownSeconds % 60;
            strCountDown = String.format("%s:%s", AppUtils.twoDigits(hr), AppUtils.twoDigits(ss));
        }

        return strCountDown;
    }

    public static String getRedPacketText(Context context, RedPacketInfo.RedPacketItem i) {
        if (i == null) {
            return "";
        }

        // Type 1 returns the item's giftWording as it is. Type 0 builds the prefix resource, then
        // "*", then the points, so points 50 gives the prefix followed by "*50"; the prefix is
        // empty when the context or its resources are null. Any other type gives "".
        if (i.type == 1) {
            return i.giftWording;
        } else if (i.type == 0) {
            String pointsStr = "";
            if (context != null) {
                if (context.getResources() != null) {
                    pointsStr = context.getResources().getString(R.string.redpacket_points_prefix);
                }
            }

            return String.format("%s*%d", pointsStr, i.points);
        }

        return "";
    }

    /**
     * Dispatches the lifecycle call named by methodName to every component in list order. A null
     * manager is a no-op, methodName must be non-null because a switch on a null String throws,
     * and unknown names are ignored.
     */
    public static void dispatchLifecycle(
            String methodName, ComponentManager componentManager, Object... args) {
        if (componentManager == null) {
            return;
        }

        // Read once before the switch. After an onDestroy dispatch the manager's list is null, so
        // any later known name would throw NullPointerException; onDestroy must therefore be the
        // final call.
        List<ViewComponent> components = componentManager.components;
        int len = 0;
        // Each name maps to a component callback: onResume calls onStart, onPause calls onResume,
        // onStart calls onAppear, onStop calls onDisappear, onPreDestroy calls onStop,
        // onBackPressed calls onDestroy, onDestroy calls onPause, and the other names call their
        // same-named methods.
        switch (methodName) {
            case "onResume":
                len = components.size();
                for (int i = 0; i < len; i++) {
                    components.get(i).onStart();
                }
                break;
            case "onPause":
                len = components.size();
                for (int i = 0; i < len; i++) {
                    components.get(i).onResume();
                }
                break;
            // After onPause, each component's activity and view are cleared, then the list is
            // emptied and set to null and the manager drops its activity, releasing everything
            // held through the manager.
            case "onDestroy":
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onPause();
                    component.activity = null;
                    component.view = null;
                }

                componentManager.components.clear();
                componentManager.components = null;
                componentManager.activity = null;
                break;

            case "onStart": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onAppear();
                }
            }
            break;
            case "onStop": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onDisappear();
                }
            }
            break;
            case "onPreDestroy": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onStop();
                }
            }
            break;
            case "onBackPressed": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onDestroy();
                }
            }
            break;
            // Saving and restoring pass args[0], cast to Bundle, to each component; a missing or
            // wrongly typed argument throws.
            case "onSaveInstanceState": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onSaveInstanceState((Bundle) args[0]);
                }
            }
            break;
            case "onRestoreInstanceState": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onRestoreInstanceState((Bundle) args[0]);
                }
            }
            break;

            // args[0] and args[1] are parsed from their toString, so Integer and String values
            // both work (for example, "1001" gives 1001); args[2] must be an Intent or null.
            case "onActivityResult": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onActivityResult(Integer.parseInt(args[0].toString()),
                            Integer.parseInt(args[1].toString()), (Intent) args[2]);
                }
            }
            break;
            case "onNewIntent": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onNewIntent((Intent) args[0]);
                }
            }
            break;
            case "onRestart": {
                len = components.size();
                for (int i = 0; i < len; i++) {
                    ViewComponent component = components.get(i);
                    component.onRestart();
                }
            }
            break;
            default:
                break;
        }
    }
}
