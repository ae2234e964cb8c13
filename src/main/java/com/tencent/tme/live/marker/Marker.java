/*
 * An interface with no methods, so implementing it only tags a type.
 */
package com.tencent.tme.live.marker;

public interface Marker {

}
