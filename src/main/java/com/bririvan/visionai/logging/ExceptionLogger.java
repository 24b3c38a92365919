/*
 * Delegates to LogUtils.logException(String, Throwable), so the output uses the same tag and error
 * level.
 */
package com.bririvan.visionai.logging;

import com.bririvan.visionai.log.LogUtils;

/**
 * Logs a message followed by the exception, as LogUtils.logException does.
 */
public class ExceptionLogger {

    public static void log(String message, Throwable e) {
        LogUtils.logException(message, e);
    }
}
