/*
 * A region over a file channel, covering size bytes starting at offset within that channel.
 */
package com.tencent.tme.live.file;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * 文件内存区域对象
 */
public class FileRegion extends BaseRegion {
    public FileRegion(File file, FileChannel fileChannel, long offset, long size) {
        super(fileChannel, offset, size);
    }
}
