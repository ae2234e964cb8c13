/*
 * Keeps only the command code and payload of a packet body; create stores cmd as code and ignores
 * seq, extendedHeader, signature and timestamp.
 */
package com.tencent.tme.live.packet;

public class PacketBody {

    public int code;
    public byte[] payload;

    public static PacketBody create(
            int cmd,
            int seq,
            byte[] payload,
            byte[] extendedHeader,
            byte[] signature,
            byte[] timestamp
    ) {
        PacketBody body = new PacketBody();

        body.code = cmd;
        body.payload = payload;

        return body;
    }
}
