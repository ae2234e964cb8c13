package com.tencent.tme.live.callbacks;

/**
 * 标记接口.
 */
public interface TagMarker {
}
