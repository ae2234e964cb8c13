package com.lorriria.video.sdk.edit.model;

/**
 * Track type: {@link #VIDEO}, {@link #AUDIO} or {@link #SUBTITLE}.
 */
public enum TrackType {

    /**
     * The index values start at 1, not at the ordinal.
     */
    VIDEO(1, "video"),
    AUDIO(2, "audio"),
    SUBTITLE(3, "subtitle");
    private final int mIndex;
    private final String mMime;

    TrackType(int index, String mime) {
        mIndex = index;
        mMime = mime;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getMime() {
        return mMime;
    }

}
