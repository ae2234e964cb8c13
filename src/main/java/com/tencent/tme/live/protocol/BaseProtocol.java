package com.tencent.tme.live.protocol;

import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

/**
 * A request on the live socket: its command and subcommand, how its body is built from a state and
 * how the answer is read back into it. hello.MinaManager.send carries it.
 */
public abstract class BaseProtocol {

    public abstract int getCmd();

    public abstract int getSubCmd();

    /**
     * state is the object given to send(); parseResponse later fills the same one.
     */
    public abstract PacketBody buildRequest(Object state);

    /**
     * Called only for an answer whose head result is 0, on the main thread.
     */
    public abstract int parseResponse(Packet r, Object state);

    /** The answer: parseResponse's code, or the failing result of the answer's head. */
    public interface Callback {
        void onSuccess(int result);

        void onFail(int result);
    }
}
