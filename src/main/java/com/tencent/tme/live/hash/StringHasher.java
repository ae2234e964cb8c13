/*
 * Maps a string to a string hash; each implementation picks the algorithm.
 */
package com.tencent.tme.live.hash;

public interface StringHasher {
    public String hash(String resource);
}
