/*
 * Static helpers with no state. Every log line goes to android.util.Log under the single TAG.
 */
package com.bririvan.visionai.log;

import android.util.Log;

/**
 * Message builders and error logging shared by the app and the bundled SDK. A message is its
 * prefix followed by the detail, for example "上报失败 : " + msg, or the prefix + the exception.
 */
public class LogUtils {

    public static final String TAG = "DM_VISION_AI";

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * For example concat("0", 5) is "05".
     */
    public static String concat(String first, long second) {
        return first + second;
    }

    public static void logException(Throwable e, StringBuilder message) {
        // Appends to the caller's builder, so the builder passed in is changed in place.
        Log.e(TAG, message.append(e).toString());
    }

    public static void logException(String message, Throwable e) {
        // Logged at error level with the throwable's toString appended, so no stack trace is
        // printed.
        Log.e(TAG, message + e);
    }

    public static void logMessage(String prefix, String message) {
        // Error level even without an exception; logWarning is the only warning-level method.
        Log.e(TAG, prefix + message);
    }

    public static void logWarning(String prefix, String message) {
        Log.w(TAG, prefix + message);
    }
}
