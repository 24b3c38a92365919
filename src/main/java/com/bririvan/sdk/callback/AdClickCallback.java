/*
 * Called once per opening, with no details of how the ad was opened.
 */
package com.bririvan.sdk.callback;

/**
 * Told when a click has opened the ad (deeplink, mini program, H5 page or download prompt).
 */
public interface AdClickCallback {
    void onClick();
}
