/*
 * Hashes a string to the decimal text of String.hashCode; "a" gives "97".
 */
package com.tencent.tme.live.hash;

public class HashCodeHasher implements StringHasher {
    @Override
    public String hash(String resource) {
        return String.valueOf(resource.hashCode());
    }
}
