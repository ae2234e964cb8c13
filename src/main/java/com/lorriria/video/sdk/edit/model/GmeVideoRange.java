/*
 * Mutable start and end time pair with public fields, and neither constructor checks their order.
 */
package com.lorriria.video.sdk.edit.model;

public class GmeVideoRange {
    public long startTimeUs;
    public long endTimeUs;

    public GmeVideoRange() {}

    public GmeVideoRange(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

}
