/*
 * Decorator over a Request: every Request method forwards to the wrapped parent, so wrappers can
 * be stacked and a subclass overrides only what it changes.
 */
package com.tencent.tme.live.netrequest;

import com.tencent.tme.live.transport.RequestContext;

import java.net.SocketAddress;

/**
 * Base class for request decorator pattern.
 */
public class RequestWrapper implements Request {
    public final Request parent;

    public RequestWrapper(Request parentRequest) {
        // A null parent is rejected up front because every method dereferences it.
        if (parentRequest == null) {
            throw new IllegalArgumentException("parentRequest");
        }
        this.parent = parentRequest;
    }

    @Override
    public Request unwrap() {
        // Recurses through any chain of wrappers, so a wrapper of a wrapper still yields the
        // innermost request.
        return parent.unwrap();
    }

    @Override
    public RequestContext getContext() {
        return parent.getContext();
    }

    @Override
    public Object getAttachment() {
        return parent.getAttachment();
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return parent.getRemoteAddress();
    }

    @Override
    public boolean isCancelled() {
        return parent.isCancelled();
    }

    @Override
    public String toString() {
        return "WR Wrapper" + parent.toString();
    }
}
