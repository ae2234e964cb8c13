/*
 * Picks a status bar implementation from the SDK level and device traits, builds it on the first
 * apply call, and reuses it for every later call. getInstance refreshes the static sdkVersion from
 * DeviceInfo2 on each call and creates the shared instance lazily under double-checked locking.
 * apply reads sdkVersion, so getInstance must run first. Otherwise sdkVersion keeps its default of
 * 0, which is below O, and DefaultImmersiveImpl is chosen.
 */
package com.tencent.tme.live.immersive;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.notch.DefaultImmersiveImpl;
import com.tencent.tme.live.notch.DefaultOreoImmersiveImpl;
import com.tencent.tme.live.notch.HuaweiImmersiveImpl;
import com.tencent.tme.live.notch.HuaweiOreoImmersiveImpl;
import com.tencent.tme.live.notch.MiuiImmersiveImpl;
import com.tencent.tme.live.notch.OppoImmersiveImpl;
import com.tencent.tme.live.notch.SamsungImmersiveImpl;
import com.tencent.tme.live.notch.VivoImmersiveImpl;
import com.tencent.tme.live.statusbar.StatusBarCallback;
import com.tencent.tme.live.statusbar.StatusBarHelper;
import com.tencent.tme.live.sysui.InstanceHolder;
import com.tencent.tme.live.sysui.SystemPropertiesReader;

/**
 * 根据系统版本和厂商选择状态栏实现.
 */
public class ImmersiveHelper {

    public static ImmersiveHelper instance;
    public static int sdkVersion;

    public ImmersiveHelper() {


    }

    /**
     * Copies DeviceInfo2.sdkInt into sdkVersion before the null check, so the value is updated
     * even when the instance already exists.
     */
    public static ImmersiveHelper getInstance() {
        sdkVersion = DeviceInfo2.sdkInt;
        if (instance == null) {
            synchronized (ImmersiveHelper.class) {
                if (instance == null) {
                    instance = new ImmersiveHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Cached strategy. Once it is set, the device checks below are skipped and later apply calls
     * reuse the same object.
     */
    public StatusBarHelper statusBarImpl = null;

    public void apply(Window window, final StatusBarCallback callback) {

        if (statusBarImpl == null) {
            if (statusBarImpl == null) {
                // Below Android O, the vendor is ignored and the default implementation is used.
                if (sdkVersion < Build.VERSION_CODES.O) {
                    statusBarImpl = new DefaultImmersiveImpl();
                } else {
                    // For O and above, the shared InstanceHolder is created once with the same
                    // double-checked pattern, before any vendor implementation is built.
                    if (InstanceHolder.instance == null) {
                        synchronized (InstanceHolder.class) {
                            if (InstanceHolder.instance == null) {
                                InstanceHolder.instance = new InstanceHolder();
                            }
                        }
                    }
                    // Covers O up to but not including P. Checks run in this order: "HUAWEI" in
                    // the manufacturer (case-sensitive), a MIUI property, a vivo property, then
                    // "oppo" and "samsung" matched case-insensitively. The first hit wins. For
                    // example, manufacturer "Xiaomi" with the MIUI property set gives
                    // MiuiImmersiveImpl.
                    if (sdkVersion < Build.VERSION_CODES.P) {
                        String manufacturer = DeviceInfo2.manufacturer;
                        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI")) {
                            statusBarImpl = new HuaweiImmersiveImpl();
                        } else if (!TextUtils.isEmpty(SystemPropertiesReader.getInstance().getProperty("ro.miui.ui.version.name"))) {
                            statusBarImpl = new MiuiImmersiveImpl();
                        } else if (!TextUtils.isEmpty(SystemPropertiesReader.getInstance().getProperty("ro.vivo.os.name"))) {
                            statusBarImpl = new VivoImmersiveImpl();
                        } else if ("oppo".equalsIgnoreCase(DeviceInfo2.manufacturer)) {
                            statusBarImpl = new OppoImmersiveImpl();
                        } else {
                            statusBarImpl = "samsung".equalsIgnoreCase(DeviceInfo2.manufacturer)
                                    ? new SamsungImmersiveImpl() : new DefaultImmersiveImpl();
                        }
                    } else {
                        // P and above tell apart only Huawei devices; every other manufacturer
                        // gets the default Oreo-level implementation.
                        String manufacturer = DeviceInfo2.manufacturer;
                        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI")) {
                            statusBarImpl = new HuaweiOreoImmersiveImpl();
                        } else {
                            statusBarImpl = new DefaultOreoImmersiveImpl();
                        }
                    }
                }
            }
        }

        if (statusBarImpl != null) {
            statusBarImpl.apply(window, callback);
        }
    }
}
