package com.bririvan.visionai.hash;

import com.bririvan.visionai.log.LogUtils;

/**
 * The hash step of generated protobuf code, plus the message builders and error logging that the
 * app and SDK call through this name (the logging is LogUtils').
 */
public class HashCombiner {

    /**
     * One step of a generated hashCode: combine(hash, 37, fieldNumber, 53) is
     * (37 * hash + fieldNumber) * 53.
     */
    public static int combine(int hash, int multiplier, int fieldNumber, int factor) {
        return (multiplier * hash + fieldNumber) * factor;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startMessage(String start) {
        return newBuilder(start);
    }

    public static StringBuilder newMessage(String start) {
        return newBuilder(start);
    }

    public static StringBuilder messageBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder stringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder joinMessage(String first, String second) {
        return LogUtils.concat(first, second);
    }

    public static StringBuilder formatMessage(String first, String second) {
        return LogUtils.concat(first, second);
    }

    public static void logException(String message, Throwable e) {
        LogUtils.logException(message, e);
    }

    public static void logException(Throwable e, StringBuilder message) {
        LogUtils.logException(e, message);
    }

    public static void logError(String message, Throwable e) {
        LogUtils.logException(message, e);
    }

    public static void logThrowable(String message, Throwable e) {
        LogUtils.logException(message, e);
    }

    public static void logThrowable(Throwable e, StringBuilder message) {
        LogUtils.logException(e, message);
    }

    public static void appendAndLog(Throwable e, StringBuilder message) {
        LogUtils.logException(e, message);
    }

    public static void logFailure(String prefix, String message) {
        LogUtils.logMessage(prefix, message);
    }

    public static void errorLog(String prefix, String message) {
        LogUtils.logMessage(prefix, message);
    }

    public static void logMessage(String prefix, String message) {
        LogUtils.logMessage(prefix, message);
    }
}
