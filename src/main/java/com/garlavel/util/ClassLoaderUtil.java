package com.garlavel.util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import dalvik.system.BaseDexClassLoader;

public class ClassLoaderUtil {

    /**
     * Adds the folder to the native library path of the app's BaseDexClassLoader, so
     * System.loadLibrary finds the libraries extracted there.
     */
    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Exception {
        // pathList is private to BaseDexClassLoader and addNativePath hidden on its value; if
        // either is missing, the reflective exception reaches the caller.
        Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        // classLoader must be a BaseDexClassLoader, otherwise get throws IllegalArgumentException.
        Object pathList = pathListField.get(classLoader);
        Method addNativePath = pathList.getClass().getDeclaredMethod("addNativePath", Collection.class);
        addNativePath.setAccessible(true);
        // Must run before System.loadLibrary loads anything from the folder.
        addNativePath.invoke(pathList, Collections.singletonList(folder.getAbsolutePath()));
    }
}
