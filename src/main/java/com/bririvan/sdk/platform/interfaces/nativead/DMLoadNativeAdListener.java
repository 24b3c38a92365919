/*
 * Success hands over a DMNativeAd; failure gives an error code and a message.
 */
package com.bririvan.sdk.platform.interfaces.nativead;

/**
 * Result of a native feed ad load.
 */
public interface DMLoadNativeAdListener {
    void onSuccess(DMNativeAd ad);

    void onFailed(int code, String message);
}
