package com.bririvan.visionai.m0;

import com.bririvan.visionai.proto.VACommon;

/**
 * 公共回调接口。
 *
 */
public interface Callback<T> {

    /**
     * 失败回调.
     */
    void onError(VACommon.StatusCode results, String errMsg);

    /**
     * 成功回调.
     */
    void onSuccess(T data);
}
