/*
 * Finds where the extension starts in a file name, treating both '/' and '\\' as separators. At
 * class load it fixes OTHER_SEPARATOR as the counterpart of the platform separator.
 */
package com.tencent.tme.live.util2;

import java.io.File;
import java.util.regex.Pattern;

public class FileNameUtils {
    public static final char EXTENSION_SEPARATOR = '.';
    public static final char SYSTEM_SEPARATOR = File.separatorChar; // android:/ windows:\
    public static final char OTHER_SEPARATOR;

    static {
        // A platform separator other than '/' or '\\' makes class initialization fail with
        // IllegalArgumentException.
        if (File.separatorChar == '/') {
            OTHER_SEPARATOR = '\\';
        } else if (File.separatorChar == '\\') {
            OTHER_SEPARATOR = '/';
        } else {
            throw new IllegalArgumentException(String.valueOf(SYSTEM_SEPARATOR));
        }
    }

    /**
     * Returns the index of the last '.', or NOT_FOUND when the name is null or a separator comes
     * after that dot; for example, "a/b.txt" gives 3, "a.b/c" gives -1 and "a" gives -1.
     */
    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return NOT_FOUND;
        }

        // On a backslash platform, a ':' in the final name component throws instead of returning
        // an index.
        if (SYSTEM_SEPARATOR == '\\') {
            // Only the name after the last separator is checked for ':'
            int nameStart = Math.max(filename.lastIndexOf(SYSTEM_SEPARATOR),
                    filename.lastIndexOf(OTHER_SEPARATOR)) + 1;
            if (filename.indexOf(':', nameStart) != -1) {
                throw new IllegalArgumentException(
                        "NTFS ADS separator (':') in file name is forbidden.");
            }
        }

        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = Math.max(filename.lastIndexOf(UNIX_SEPARATOR),
                filename.lastIndexOf(WINDOWS_SEPARATOR));
        return lastSeparator > extensionPos ? NOT_FOUND : extensionPos;
    }

    public static final int NOT_FOUND = -1;

    public static final char UNIX_SEPARATOR = '/';

    public static final char WINDOWS_SEPARATOR = '\\';

    private static Pattern ML = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    private static Pattern RFC1123_PATTERN = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9-]*$");

}
