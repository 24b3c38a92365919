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

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void logException(Throwable e, StringBuilder message) {
        Log.e(TAG, message.append(e).toString());
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message + e);
    }

    public static void logError(String message, Throwable e) {
        logException(message, e);
    }

    public static void logThrowable(String message, Throwable e) {
        logException(message, e);
    }

    public static void logMessage(String prefix, String message) {
        Log.e(TAG, prefix + message);
    }

    public static void logWarning(String prefix, String message) {
        Log.w(TAG, prefix + message);
    }
}
