package com.tencent.tme.live.netrequest;

/**
 * Marker interface without operations.
 */
public interface RequestMarker {
}
