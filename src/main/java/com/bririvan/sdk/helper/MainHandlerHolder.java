/*
 * The handler is read once at class initialisation, so later reassignments of the source field are
 * not seen.
 */
package com.bririvan.sdk.helper;

import android.os.Handler;

/**
 * The SDK's main-thread handler (SdkHelper.MainHandler's).
 */
public class MainHandlerHolder {
    public static final Handler mainHandler = SdkHelper.MainHandler.handler;
}
