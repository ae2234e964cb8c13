/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get(String).
 * The class and method are looked up once, when the lazily created singleton is built, and stored
 * in a static field. Every failure leads to null internally and to an empty string for the caller.
 */
package com.tencent.tme.live.sysui;

import com.tencent.tme.live.log.Log2;

import java.lang.reflect.Method;

// 系统属性读取工具类
// 提供反射方式读取Android系统属性的功能
public class SystemPropertiesReader {
    public static final String TAG = "c";

    // 单例实例
    public static SystemPropertiesReader instance;

    // SystemProperties的get方法反射对象
    public static Method getMethod;

    public SystemPropertiesReader() {
        // Any failure to find the class or the method leaves getMethod null, and getProperty then
        // returns "".
        Class<?> clazz = loadClassByName("android.os.SystemProperties");
        getMethod = findGetMethod(clazz);
    }

    // 加载指定类名的类
    //
    // clazzFullName: 类的完整名称(包含包名)
    //
    // return: 加载的Class对象，失败返回null
    public final Class<?> loadClassByName(String clazzFullName) {
        try {
            return Class.forName(clazzFullName);
        } catch (ClassNotFoundException e) {
            Log2.errorTagged(TAG, e.getMessage(), null);
        }
        // If Class.forName fails, the system class loader is tried as a fallback before giving up.
        try {
            return ClassLoader.getSystemClassLoader().loadClass(clazzFullName);
        } catch (ClassNotFoundException e) {
            Log2.errorTagged(TAG, e.getMessage(), null);
        }
        return null;
    }

    // 查找SystemProperties类的get方法
    //
    // clazz: SystemProperties类对象
    //
    // 返回get方法的反射对象
    public final Method findGetMethod(Class<?> clazz) {
        try {
            // A null class gives a null method without throwing.
            return clazz != null ? clazz.getMethod("get", new Class[] {String.class}) : null;
        } catch (Exception e) {
            Log2.errorTagged(TAG, e.getMessage(), null);
        }
        return null;
    }

    // 获取单例实例
    // <p>
    // return: SystemPropertiesReader单例实例
    public static SystemPropertiesReader getInstance() {
        // Double-checked locking: the instance is created once under the class lock and read
        // without locking afterwards.
        if (instance == null) {
            synchronized (SystemPropertiesReader.class) {
                if (instance == null) {
                    instance = new SystemPropertiesReader();
                }
            }
        }
        return instance;
    }

    // 获取系统属性
    // <p>
    // property: 属性名称
    // <p>
    // return: 属性值，未找到返回空字符串
    public final String getProperty(String property) {
        if (property == null) {
            return "";
        }
        try {
            String propertyValue = "";
            if (getMethod != null) {
                // get is static, so it is invoked with a null receiver and the property name as
                // its only argument.
                propertyValue = (String) getMethod.invoke(null, new Object[] {property});
            }
            // The result is trimmed, and a null result becomes "". Any exception from the invoke
            // or the cast also gives "".
            return propertyValue != null ? propertyValue.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
