package com.bririvan.visionai.util;

import com.bririvan.visionai.log.LogUtils;

/**
 * LogUtils under the name the interstitial code uses.
 */
public class ErrorLog extends LogUtils {

    public static void log(String message, Throwable e) {
        logException(message, e);
    }
}
