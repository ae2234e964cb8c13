/*
 * Holds one protocol packet: its routing fields (command, subcommand and client type), a sequence
 * number, a payload and a result code. create fills these from its arguments. The class is
 * Serializable, and toString prints every payload byte, which can be long for large payloads.
 */
package com.tencent.tme.live.packet;

import java.io.Serializable;
import java.util.Arrays;

public class Packet implements Serializable {

    //数据包

    //序号
    public int sequenceNumber = 0;

    //客户端类型
    public int clientType;
    //命令
    public int command;
    //子命令
    public int subcmd;
    public byte[] payload;
    public byte[] reserved;
    public byte[] extra;
    public int result;

    // reserved 和 extra 参数不会被保存，两个字段始终为 null
    public static Packet create(
            int command,
            int subCmd,
            int clientType,
            int sequenceNumber,
            byte[] payload,
            byte[] reserved,
            byte[] extra,
            int result
    ) {
        Packet message = new Packet();
        message.command = command;
        message.subcmd = subCmd;
        message.clientType = clientType;
        message.sequenceNumber = sequenceNumber;
        // The payload array is stored as passed, not copied, so later changes by the caller show
        // through.
        message.payload = payload;
        message.reserved = null;
        message.extra = null;
        message.result = result;
        return message;
    }

    @Override
    public String toString() {
        return "Message{" +
                "command=" + command +
                ", subcmd=" + subcmd +
                ", clientType=" + clientType +
                ", sequenceNumber=" + sequenceNumber +
                ", reserved=" + Arrays.toString(reserved) +
                ", payload=" + Arrays.toString(payload) +
                ", extra=" + Arrays.toString(extra) +
                ", result=" + result +
                '}';
    }
}
