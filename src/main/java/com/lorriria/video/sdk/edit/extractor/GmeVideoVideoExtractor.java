/*
 * Opens the first video track through the base extractor. At construction it scans that whole
 * track once with a second MediaExtractor and records every key frame as an IPacket holding its
 * sample index, size and time. The scanning extractor is released in finally, and the base
 * extractor's read position is never touched.
 */
package com.lorriria.video.sdk.edit.extractor;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.lorriria.video.sdk.edit.model.IPacket;
import com.lorriria.video.sdk.impl.GmeVideoLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GmeVideoVideoExtractor extends GmeVideoBaseExtractor {

    private final List<IPacket> mIFrameTimeList=new ArrayList<>();

    public GmeVideoVideoExtractor(String path) {
        super(path,true);
        initPacketList();
    }

    private void initPacketList() {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(getPath());
            mediaExtractor.selectTrack(getTrackIndex());
            // The buffer starts at 500 KiB and grows when a sample does not fit.
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            // The count starts at -1 and is incremented before use, so the first sample gets index
            // 0.
            int frameCount = -1;
            while (true) {
                int sampleSize;
                try {
                    sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                } catch (IllegalArgumentException e) {
                    // readSampleData throws IllegalArgumentException when a sample exceeds the
                    // buffer. The capacity then doubles, from 500 KiB to 1000 KiB, and the same
                    // sample is read again because advance was skipped.
                    byteBuffer = ByteBuffer.allocate(byteBuffer.capacity() * 2);
                    continue;
                }
                if (sampleSize <= 0) {
                    break;
                }
                frameCount++;
                int sampleFlags = mediaExtractor.getSampleFlags();
                if (sampleFlags > 0) {
                    if ((sampleFlags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        IPacket iFramePacket=new IPacket(frameCount,sampleSize,mediaExtractor.getSampleTime());
                        // Inserting at index 0 keeps the newest key frame first: key frames at
                        // samples 0, 30 and 60 give a list of 60, 30, 0.
                        mIFrameTimeList.add(0,iFramePacket);
                        GmeVideoLog.d("IFR","I Frame Sample Time = > " + iFramePacket);
                    }
                }
                byteBuffer.clear();
                mediaExtractor.advance();
            }
        } catch (IOException e) {
            GmeVideoLog.d("IFR","initIFrameList error ",e);
        }finally {
            mediaExtractor.release();
        }
        GmeVideoLog.d("IFR","iFrameTimeList Size= > " + mIFrameTimeList.size());
    }

    public List<IPacket> getIPacketList() {
        return mIFrameTimeList;
    }
}
