/*
 * Hashes a string with MD5 over its default-charset bytes, then returns the digest's magnitude in
 * base 36.
 */
package com.tencent.tme.live.hash;

import com.tencent.tme.live.render2.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher implements StringHasher {
    @Override
    public String hash(String resource) {
        byte[] source = resource.getBytes();
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.error(e);
        }
        // The digest is read as a signed two's-complement number, so abs() sets the sign aside and
        // leading zero bytes vanish, making the output length vary.
        BigInteger bigInt = new BigInteger(digest);
        BigInteger absBigInt = bigInt.abs();
        return absBigInt.toString(Character.MAX_RADIX);
    }
}
