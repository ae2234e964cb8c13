/*
 * IOException carrying the requests a failure concerns, normalised into an unmodifiable list of
 * unwrapped requests. Each constructor routes its input through a toRequestList overload, which
 * rejects null or empty input with IllegalArgumentException; only the three-argument constructor
 * sets a message and cause.
 */
package com.tencent.tme.live.netrequest;

import com.tencent.tme.live.set.MapBackedSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestException extends IOException {
    public final List<Request> requests;

    public RequestException(Request request) {
        requests = toRequestList(request);
    }

    public RequestException(Collection<Request> requests) {
        this.requests = toRequestList(requests);
    }

    public RequestException(Collection<Request> requests, String message, Throwable cause) {
        super(message);
        initCause(cause);
        this.requests = toRequestList(requests);
    }

    public static List<Request> toRequestList(Request request) {
        if (request == null) {
            throw new IllegalArgumentException("request");
        }
        // Stored unwrapped, so decorators never appear in the list.
        Request currentRequest = request.unwrap();
        List<Request> list = new ArrayList<>(1);
        list.add(currentRequest);
        return Collections.unmodifiableList(list);
    }

    public static List<Request> toRequestList(Collection<Request> requests) {
        if (requests == null) {
            throw new IllegalArgumentException("requests");
        }
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("requests is empty.");
        }
        // A set over a LinkedHashMap drops duplicates while keeping first-seen order: for [a, b,
        // a] the list becomes [a, b].
        MapBackedSet<Request> set = new MapBackedSet<>(new LinkedHashMap<Request, Request>());
        for (Request request : requests) {
            Request currentRequest = request.unwrap();
            set.add(currentRequest);
        }
        ArrayList<Request> list = new ArrayList<>(set);
        return Collections.unmodifiableList(list);
    }
}
