package com.bririvan.visionai.support;

import com.bririvan.visionai.log.LogUtils;

/**
 * LogUtils under the name the banner and splash code uses: newBuilder and logError are inherited.
 */
public class AdLogHelper extends LogUtils {

    /**
     * For example concat("0", 5) is "05".
     */
    public static String concat(String first, long second) {
        return first + second;
    }
}
