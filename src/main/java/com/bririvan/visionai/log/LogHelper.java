package com.bririvan.visionai.log;

/**
 * LogUtils under the name the SDK's config and heartbeat code uses; error logs a prefix with the
 * exception or the failure message.
 */
public class LogHelper extends LogUtils {

    public static void error(String message, Throwable e) {
        logException(message, e);
    }

    public static void error(String prefix, String message) {
        logMessage(prefix, message);
    }
}
