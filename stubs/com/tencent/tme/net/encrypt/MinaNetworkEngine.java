/*
 * Stand-in for the live service's native socket cipher (libencrypt), which can't be had: a
 * symmetric Java cipher (each byte XORed with the key, repeated) that a stand-in socket server
 * applies the same way.
 */
package com.tencent.tme.net.encrypt;

public class MinaNetworkEngine {
    private static MinaNetworkEngine instance;

    public static synchronized MinaNetworkEngine getInstance() {
        if (instance == null) {
            instance = new MinaNetworkEngine();
        }
        return instance;
    }

    public static MinaNetworkEngine shareEngine() {
        return getInstance();
    }

    /** Writes the cipher text of input into output and returns its length (0 without a key). */
    public int native_encrypt(byte[] key, byte[] input, byte[] output) {
        if (key == null || key.length == 0 || input.length > output.length) {
            return 0;
        }
        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }
        return input.length;
    }

    public byte[] encrypt(byte[] key, byte[] input) {
        byte[] output = new byte[input.length];
        native_encrypt(key, input, output);
        return output;
    }

    public byte[] decrypt(byte[] key, byte[] input) {
        return encrypt(key, input);
    }

    public void unInit() {
        instance = null;
    }
}
