/*
 * A single callback with no arguments, so the receiver learns only that shake has been switched
 * off.
 */
package com.bririvan.sdk.sensor;

/**
 * Called when the server config turns the gyroscope (shake) feature off for an ad.
 */
public interface CloseCallback {
    void onClose();
}
