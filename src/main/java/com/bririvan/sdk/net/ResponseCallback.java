package com.bririvan.sdk.net;

/**
 * Result of one HttpRequester get or post, delivered on the main handler.
 */
public interface ResponseCallback {

    /**
     * The whole body of a successful response.
     */
    void onSuccess(byte[] data);

    /**
     * code is the HTTP status, or an ErrorResult code when no response arrived.
     */
    void onFailed(int code, String msg);
}
