package com.tencent.tme.live.netrequest;

import com.tencent.tme.live.transport.RequestContext;

import java.net.SocketAddress;

/**
 * unwrap should return the innermost request; exceptions store that form.
 */
public interface Request {
    /**
     * @return unwrapped request in case of decorator patterns
     */
    Request unwrap();

    RequestContext getContext();

    Object getAttachment();

    /**
     * @return remote address of this request
     */
    SocketAddress getRemoteAddress();

    boolean isCancelled();
}
