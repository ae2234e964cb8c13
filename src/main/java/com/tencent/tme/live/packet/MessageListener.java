/*
 * Lets a receiver declare through matches which command, subcommand and client type it handles,
 * and receive packets through onMessage.
 */
package com.tencent.tme.live.packet;

public interface MessageListener {
    void onMessage(Packet message);

    boolean matches(int commandId, int subcmdId, int clientType);
}
