/*
 * The codes are negative constants, each with a getter; net errors and request failures also have
 * user-facing messages, while FAILED has none.
 */
package com.bririvan.sdk.common.code;

/**
 * Error codes and messages the SDK reports to listeners.
 */
public class ErrorResult {
    public static final int FAILED = -1;
    public static final int NET_ERROR = -2;
    public static final int REQ_FAIL = -3;

    public static int failed() {
        return FAILED;
    }

    public static int netError() {
        return NET_ERROR;
    }

    public static String netErrorMsg() {
        return "网络连接异常，请检查网络后重试";
    }

    public static int reqFail() {
        return REQ_FAIL;
    }

    public static String reqFailMsg() {
        return "请求失败，请稍后再试";
    }
}
