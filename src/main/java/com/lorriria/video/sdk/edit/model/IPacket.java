/*
 * Describes one packet by an index, a size and a sample time. The fields are set only in the
 * constructor and read through getters, so instances do not change.
 */
package com.lorriria.video.sdk.edit.model;

public class IPacket {

    private int mIndex;

    private int mSize;

    private long mSampleTimeUs;

    public IPacket(int index, int size, long sampleTime) {
        mIndex = index;
        mSize = size;
        mSampleTimeUs = sampleTime;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSize() {
        return mSize;
    }

    public long getSampleTimeUs() {
        return mSampleTimeUs;
    }

    @Override
    public String toString() {
        return "IPacket{" +
                "mIndex=" + mIndex +
                ", mSize=" + mSize +
                ", mSampleTimeUs=" + mSampleTimeUs +
                '}';
    }
}
