/*
 * Init stores the callback and UnInit clears it. extractFile sums the entry sizes into a total,
 * then streams each entry into the output folder through a 64 KiB buffer. All three methods lock
 * the class, so Init and UnInit wait while an extraction runs.
 */
package com.garlavel.extractor;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks a 7z archive on the calling thread and reports to the callback given to Init:
 * onStart, onGetTotalSize, onProgress (bytes so far) for each file, then onStop or onError.
 * The callback is held statically, so one extraction runs at a time.
 */
public class sevenzwrapper {

    public static final int ERROR_EXTRACT = 1;

    private static IExtractCallback sCallback;

    public static synchronized void Init(AssetManager assetManager, IExtractCallback callback) {
        sCallback = callback;
    }

    public static synchronized void UnInit() {
        sCallback = null;
    }

    public static synchronized int extractFile(String archivePath, String outPath, String password) {
        // The callback is read once; when it is null every report is skipped and extraction still
        // runs.
        IExtractCallback callback = sCallback;
        if (callback != null) {
            callback.onStart();
        }
        SevenZFile.Builder builder = SevenZFile.builder().setFile(new File(archivePath));
        // With a null password the archive is opened without one.
        if (password != null) {
            builder.setPassword(password);
        }
        try (SevenZFile archive = builder.get()) {
            long total = 0;
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                // The total comes from the entry headers before any data is read; for example,
                // files of 10, 20 and 30 bytes give 60.
                total += entry.getSize();
            }
            if (callback != null) {
                callback.onGetTotalSize(total);
            }
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outPath, entry.getName());
                String basePath = new File(outPath).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Canonical paths resolve "..". With outPath /data/x, the entry "../y" becomes
                // /data/y, which fails the check and ends extraction. The added separator keeps
                // /data/xy from matching.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The parent folder is created because an entry may arrive before, or without, an
                // entry for its folder.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // read returns only the current entry's bytes and stops at its end.
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                }
                if (callback != null) {
                    // done is a running sum: after the 10- and 20-byte files it reports 30, not
                    // 20.
                    callback.onProgress(entry.getName(), done);
                }
            }
        } catch (IOException e) {
            // On any IOException, including a path-check failure, the callback gets onError
            // instead of onStop and ERROR_EXTRACT is returned; files already written stay in
            // place.
            if (callback != null) {
                callback.onError(ERROR_EXTRACT, e.toString());
            }
            return ERROR_EXTRACT;
        }
        if (callback != null) {
            callback.onStop();
        }
        return 0;
    }
}
