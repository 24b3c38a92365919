package com.bririvan.visionai.util;

import com.bririvan.visionai.log.LogUtils;

/**
 * LogUtils under the name DMAdSdk uses: builder is inherited, logError logs a built message with
 * the exception.
 */
public class StringHelper extends LogUtils {

    public static void logError(Throwable e, StringBuilder message) {
        logException(e, message);
    }
}
