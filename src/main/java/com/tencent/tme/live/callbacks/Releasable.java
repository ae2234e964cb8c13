/*
 * Declares one no-argument release method that implementers supply; callers decide when it is
 * invoked.
 */
package com.tencent.tme.live.callbacks;

public interface Releasable {
    void release();
}
