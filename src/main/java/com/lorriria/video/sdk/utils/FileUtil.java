package com.lorriria.video.sdk.utils;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * Lower-case extension without the dot ("mp4"), or "" when the name has none.
     */
    public static String getExtName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "clip.tar.gz" gives "gz", "clip." gives "", ".mp4" gives
        // "mp4". Locale.ENGLISH keeps lower-casing the same under every device locale.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Last modification time in ms since the epoch, 0 for a missing file.
     */
    public static long getLastModifiedTime(String path) {
        return new File(path).lastModified();
    }
}
