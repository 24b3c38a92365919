/*
 * Success-only callback for a voice upload, giving the file URL and its md5.
 */
package com.bririvan.visionai.listener;

public interface VoiceUploadCallback {

    void onSuccess(String url, String md5);
}
