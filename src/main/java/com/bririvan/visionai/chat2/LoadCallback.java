/*
 * Success and failure hooks for image loads, each returning a flag passed back to Glide.
 */
package com.bririvan.visionai.chat2;

public interface LoadCallback {
    /** 成功 */
    boolean onSuccess();
    
    /** 失败 */
    boolean onFailed(String failedMsg);
}
