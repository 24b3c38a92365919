/*
 * Callback pair through which image loads report success, or a failure message, to the caller.
 */
package com.bririvan.sdk.misc;

/**
 * Outcome of a PlatformUtils image load. The return value goes back to Glide: true means the
 * outcome was handled and Glide does nothing more with it.
 */
public interface CoverLoadListener {

    boolean onSuccess();

    boolean onLoadFailed(String error);
}
