/*
 * Writes formatted records to one file and rotates it once it grows past maxFileSize. append and
 * close are synchronized on the appender, so a roll never interleaves with another write. After
 * close the writer is null and later records are silently skipped.
 */
package com.tencent.tme.live.appender;

import com.tencent.tme.live.formatter.FileFormatter;
import com.tencent.tme.live.log.LogRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends records to a file; past maxFileSize the file moves to path.1 (up to maxBackupIndex
 * backups) and a new one is started.
 */
public class RollingFileAppender implements Appender {
    public final FileFormatter formatter;
    public final File file;
    /**
     * Count of backups kept. At 0 the roll loop renames nothing, and reopening with append false
     * truncates the current file instead.
     */
    public int maxBackupIndex = 1;
    /**
     * 10 MiB. The size is checked only after a write, so a file can end up one record larger than
     * this.
     */
    public long maxFileSize = 10485760L;
    private Writer writer;

    public RollingFileAppender(FileFormatter formatter, String path, boolean append) throws IOException {
        this.formatter = formatter;
        this.file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first; if that fails the constructor throws,
        // rather than FileWriter failing later.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        // With append true an existing file is continued; with false it is truncated.
        writer = new FileWriter(file, append);
    }

    @Override
    public synchronized void append(LogRecord record) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(formatter.format(record));
            // The flush makes file.length count what was just written; without it buffered
            // characters would be missed.
            writer.flush();
            if (file.length() > maxFileSize) {
                roll();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void roll() throws IOException {
        writer.close();
        // Shifts from the oldest backup down; with maxBackupIndex 3 that is path.2 to path.3, then
        // path.1 to path.2, then path to path.1. Each target is deleted first so an existing file
        // does not block the rename.
        for (int i = maxBackupIndex; i > 0; i--) {
            File from = i == 1 ? file : new File(file.getPath() + "." + (i - 1));
            File to = new File(file.getPath() + "." + i);
            to.delete();
            from.renameTo(to);
        }
        // Starts an empty file at the original path.
        writer = new FileWriter(file, false);
    }

    @Override
    public synchronized void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}
