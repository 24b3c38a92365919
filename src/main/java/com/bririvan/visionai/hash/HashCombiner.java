package com.bririvan.visionai.hash;

import com.bririvan.visionai.log.LogUtils;

/**
 * The hash step of generated protobuf code, plus the message builders and error logging that the
 * app and SDK call through this name: LogUtils' own (newBuilder, logException, logError,
 * logThrowable, logMessage) are inherited, the others are the names the callers use for them.
 */
public class HashCombiner extends LogUtils {

    /**
     * One step of a generated hashCode: combine(hash, 37, fieldNumber, 53) is
     * (37 * hash + fieldNumber) * 53.
     */
    public static int combine(int hash, int multiplier, int fieldNumber, int factor) {
        return (multiplier * hash + fieldNumber) * factor;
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
        return concat(first, second);
    }

    public static StringBuilder formatMessage(String first, String second) {
        return concat(first, second);
    }

    public static void logThrowable(Throwable e, StringBuilder message) {
        logException(e, message);
    }

    public static void appendAndLog(Throwable e, StringBuilder message) {
        logException(e, message);
    }

    public static void logFailure(String prefix, String message) {
        logMessage(prefix, message);
    }

    public static void errorLog(String prefix, String message) {
        logMessage(prefix, message);
    }
}
