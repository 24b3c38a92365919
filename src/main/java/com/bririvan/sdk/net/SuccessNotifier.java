/*
 * Holds one response body and its callback until it is run on the main handler, then passes the
 * body on unchanged.
 */
package com.bririvan.sdk.net;

/**
 * Posted on the main handler by HttpRequester to hand a successful body to its callback. The
 * requester argument is not needed for that.
 */
public class SuccessNotifier implements Runnable {

    public final ResponseCallback callback;
    public final byte[] data;

    public SuccessNotifier(HttpRequester requester, ResponseCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        // callback must not be null; each run delivers the body exactly once.
        callback.onSuccess(data);
    }
}
