package com.bririvan.sdk.net;

/**
 * Posted on the main handler by HttpRequester to hand a successful body to its callback.
 */
public class SuccessNotifier implements Runnable {

    public final HttpRequester requester;
    public final ResponseCallback callback;
    public final byte[] data;

    public SuccessNotifier(HttpRequester requester, ResponseCallback callback, byte[] data) {
        this.requester = requester;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onSuccess(data);
    }
}
