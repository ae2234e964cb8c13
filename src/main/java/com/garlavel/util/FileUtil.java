/*
 * Provides static file helpers for an app's internal storage: creating a folder under the files
 * directory, recursively deleting files and folders, checking whether a path exists with empty
 * folders counted as missing, and computing a file's MD5 as lowercase hex. Every method works only
 * on paths it is given and keeps no state between calls. Most failures are logged or swallowed
 * rather than thrown, so callers get an empty string, false or a File that may not exist instead
 * of an exception.
 */
package com.garlavel.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private static final String TAG = "FileUtils";

    /**
     * 读取缓冲区大小
     */
    private static final int BYTE_MAX = 256 * 1024;

    /**
     * 获取软件内部存储 files 目录下的子目录
     *
     * @param context    上下文
     * @param folderName 文件夹名称
     *
     * @return File
     */
    public static File getInternalFilesDir(Context context, String folderName) {
        // When getFilesDir() returns null the root becomes empty, so a folderName of "Resources"
        // resolves to the separator followed by "Resources".
        String filesRoot = context.getFilesDir() != null ? context.getFilesDir().getPath() : "";
        String dir = filesRoot + File.separator + folderName;
        return generateDir(dir);
    }

    /**
     * Returns the File even when mkdirs fails or throws, so callers cannot assume the directory
     * exists.
     */
    private static File generateDir(String dir) {
        File file = new File(dir);
        Log.i(TAG, "generateDir returns: " + file.getPath());
        try {
            // A plain file at the target path is removed first, since mkdirs cannot create a
            // directory where a file already sits.
            if (file.exists() && file.isFile()) {
                boolean deleted = file.delete();
                Log.v(TAG, "[generateDir] isDelete: " + deleted);
            }
            if (!file.exists()) {
                boolean mkdirsMkdirs = file.mkdirs();
                Log.v(TAG, "[generateDir] isMkDirs: " + mkdirsMkdirs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 删除dir目录下除保留文件夹以外的所有文件
     *
     * @param dir        文件夹路径
     * @param currentDir 保留文件夹名称
     */
    public static void deleteRedundancy(String dir, String currentDir) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(currentDir)) {
            return;
        }

        Log.d(TAG, "deleteRedundancy :" + dir + ", keep directory = " + currentDir);
        File directory = new File(dir);
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // Only direct children are checked, and the kept entry is matched by name alone, so a
            // child named currentDir survives whether it is a file or a folder.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!TextUtils.equals(file.getName(), currentDir)) {
                    delete(file);
                }
            }
        }
    }

    public static void delete(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "file delete:" + path);
            return;
        }
        Log.e(TAG, "file delete:" + path);
        File file = new File(path);
        delete(file);
    }

    /**
     * Deletes depth-first. A path that is neither a file nor a directory, such as one that does
     * not exist, is left alone without a log line.
     */
    public static void delete(File file) {
        if (file == null) {
            Log.e(TAG, "file delete file error, file null");
            return;
        }
        if (file.isFile()) {
            boolean isDelete = file.delete();
            Log.e(TAG, "file delete file:" + file.getAbsolutePath() + ",result:" + isDelete);
            return;
        }
        if (file.isDirectory()) {
            Log.e(TAG, "file delete file is directory:" + file.getAbsolutePath());
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                boolean isDeleteDir = file.delete();
                Log.e(TAG, "file delete directory:" + file.getAbsolutePath() + ",result:" + isDeleteDir);
                return;
            }
            // Children must go first because File.delete() fails on a directory that still has
            // entries.
            for (int i = 0; i < listFiles.length; i++) {
                File currentFile = listFiles[i];
                delete(currentFile);
            }
            boolean isDeleteDir = file.delete();
            Log.e(TAG, "file finally delete directory:" + file.getAbsolutePath() + ",result:" + isDeleteDir);
        }
    }


    /**
     * 文件、文件夹是否存在（文件夹无文件则认为不存在）
     */
    public static boolean isExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        boolean isDirectory = file.isDirectory();
        if (isDirectory) {
            // For example, an existing folder with no entries makes checkFolderNullOrEmpty return
            // true, so isExists reports false.
            return !checkFolderNullOrEmpty(path);
        } else {
            return file.exists();
        }
    }

    private static boolean checkFolderNullOrEmpty(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return true;
        }
        File fileCheck = new File(folder);
        boolean isExistFolder = fileCheck.exists();
        if (isExistFolder) {
            String[] fileList = fileCheck.list();
            return fileList == null || fileList.length == 0;
        }
        return false;
    }

    /**
     * 获取文件 MD5 值
     *
     * @param path 文件路径
     *
     * @return String
     */
    public static String file2MD5(String path) {
        // An empty path gives the same empty string that the File overload returns for a missing
        // file.
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "file2MD5 path:" + path);
            return "";
        }
        File file = new File(path);
        String md5 = file2MD5(file);
        Log.d(TAG, "file2MD5 path:" + path + ", md5:" + md5);
        return md5;
    }

    /**
     * 获取文件 MD5 值
     *
     * @param file 文件
     *
     * @return String
     */
    public static String file2MD5(File file) {
        try {
            // A missing file yields an empty string instead of a hash.
            if (file == null || !file.exists()) {
                return "";
            }

            // Reads in chunks of 256 KiB, so large files are never loaded into memory whole.
            byte[] buffer = new byte[BYTE_MAX];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            try (FileInputStream fis = new FileInputStream(file)) {
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    digester.update(buffer, 0, bytesRead);
                }
            }
            byte[] digest = digester.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);

            for (byte b : digest) {
                // Masking turns a signed byte into 0..255, and values under 16 get a leading zero
                // so each byte is two characters. For example, byte -1 becomes "ff" and byte 10
                // becomes "0a", which gives a 32-character lowercase string for the 16-byte
                // digest.
                int v = b & 255;

                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the platform, so its absence is raised as an
            // unchecked exception and not returned as an empty string.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        } catch (IOException e) {
            // A read failure partway through returns an empty string, the same result as a missing
            // file.
            e.printStackTrace();
            return "";
        }
    }


}
