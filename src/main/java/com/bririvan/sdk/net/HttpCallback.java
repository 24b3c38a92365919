/*
 * Maps ResponseCallback's success method to a single onResponse method; implementers still provide
 * onFailed.
 */
package com.bririvan.sdk.net;

/**
 * A ResponseCallback whose success method is onResponse, so it can be handed to HttpRequester.
 */
public interface HttpCallback extends ResponseCallback {

    void onResponse(byte[] data);

    @Override
    default void onSuccess(byte[] data) {
        onResponse(data);
    }
}
