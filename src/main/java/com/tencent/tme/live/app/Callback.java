/*
 * A generic callback with one method that hands a single typed result to its receiver.
 */
package com.tencent.tme.live.app;

public interface Callback<T> {
    void onResult(T result);
}
