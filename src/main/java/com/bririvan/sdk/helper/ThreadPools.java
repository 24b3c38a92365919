/*
 * Adds only getExecutor, an alias of the inherited getExecutorService, so both names return the
 * same pool.
 */
package com.bririvan.sdk.helper;

import java.util.concurrent.ExecutorService;

/**
 * SdkHelper's shared pools under the name the own channel uses; getScheduledExecutor is inherited.
 */
public class ThreadPools extends SdkHelper {

    public static ExecutorService getExecutor() {
        return getExecutorService();
    }
}
