/*
 * Fixed rotation steps, each carrying its angle in degrees, read through getRotation.
 */
package com.lorriria.video.sdk.edit.model;

public enum GmeVideoRotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    private final int rotation;

    GmeVideoRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
