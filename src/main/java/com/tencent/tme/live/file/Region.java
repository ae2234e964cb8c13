package com.tencent.tme.live.file;

import java.nio.channels.FileChannel;

/**
 * 文件、内存区域父接口
 */
public interface Region {
    /**
     * 区域在文件、内存内偏移的大小
     *
     * @return 区域在文件、内存内偏移的大小
     */
    long getOffset();

    /**
     * @param offset 文件内偏移大小
     */
    void setOffset(long offset);

    /**
     * Channel the offset and size refer to.
     */
    FileChannel getChannel();

    /**
     * 区域对文件的大小
     *
     * @return 区域对文件的大小
     */
    long getSize();

}
