/*
 * Decides, for the Apache HTTP client, whether a failed request is tried again, and sleeps
 * mRetryDelay milliseconds before each retry it allows. A request is retried until executionCount
 * passes mMaxRetries, unless its exception is in the non-retryable set without also being in the
 * retryable one. The two static exception sets are shared by all instances and matched with
 * isInstance, so subclasses match too.
 */
package com.tencent.tme.live.network;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {
    public final int mMaxRetries;
    public final int mRetryDelay;
    public static final HashSet<Class<?>> retryableExceptions = new HashSet<>();
    public static final HashSet<Class<?>> nonRetryableExceptions = new HashSet<>();

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

    public RetryHandler(int maxRetries, int retryDelay) {
        this.mMaxRetries = maxRetries;
        this.mRetryDelay = retryDelay;
    }

    /**
     * Scans the set until the first class the exception is an instance of; an empty set gives
     * false.
     */
    public boolean matchesAny(HashSet<Class<?>> exceptionSet, Throwable exception) {
        Iterator<Class<?>> iterator = exceptionSet.iterator();
        boolean matches = false;
        while (!matches && iterator.hasNext()) {
            matches = iterator.next().isInstance(exception);
        }
        return matches;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        Boolean requestSent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean retried = true;
        Boolean shouldRetry = requestSent != null && requestSent;
        // With mMaxRetries 5, count 6 stops. A SocketTimeoutException, which is an
        // InterruptedIOException and is not in the retryable set, stops. An UnknownHostException
        // retries, and so does an exception in neither set.
        if (executionCount > this.mMaxRetries || (!matchesAny(retryableExceptions, exception) && matchesAny(nonRetryableExceptions, exception))) {
            retried = false;
        }
        // With no request object in the context there is nothing to resend, so this returns false
        // without sleeping or printing.
        if (retried && (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST) == null) {
            return false;
        }
        if (retried) {
            // Sleeps on the thread executing the request before the client retries it.
            SystemClock.sleep((long) this.mRetryDelay);
        } else {
            exception.printStackTrace();
        }
        return retried;
    }
}
