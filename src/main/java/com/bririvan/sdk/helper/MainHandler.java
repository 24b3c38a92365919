/*
 * The nested holder reads SdkHelper.MainHandler.handler once, when it is first accessed, the same
 * field that MainHandlerHolder reads.
 */
package com.bririvan.sdk.helper;

import android.os.Handler;

/**
 * Access to the SDK's main-thread handler as MainHandler.MainHandlerHolder.mainHandler.
 */
public class MainHandler {

    public static class MainHandlerHolder {
        public static final Handler mainHandler = SdkHelper.MainHandler.handler;
    }
}
