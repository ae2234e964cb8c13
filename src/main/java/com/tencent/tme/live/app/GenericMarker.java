/*
 * An empty generic marker interface with one type parameter and no methods.
 */
package com.tencent.tme.live.app;

public interface GenericMarker<T> {
}
