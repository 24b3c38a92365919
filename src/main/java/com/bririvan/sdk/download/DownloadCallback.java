/*
 * Four lifecycle callbacks carrying no result data; only onProgress passes a value.
 */
package com.bririvan.sdk.download;

/**
 * Progress of an app download started from an ad. Progress is in percent.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onFailed();

    void onCompleted();
}
