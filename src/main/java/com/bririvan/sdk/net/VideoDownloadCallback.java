/*
 * Funnels both outcomes into one method. A failure message is logged before onDownloaded receives
 * null, so implementers must check for null.
 */
package com.bririvan.sdk.net;

import com.bririvan.sdk.misc.PlatformUtils;

import java.io.File;

/**
 * Result of a VideoDownloader. Both outcomes arrive in onDownloaded: the saved file on success,
 * null on failure.
 */
public interface VideoDownloadCallback {

    void onDownloaded(File file);

    default void onDownloadSuccess(File file) {
        onDownloaded(file);
    }

    default void onDownloadFailed(String msg) {
        PlatformUtils.logError(msg);
        onDownloaded(null);
    }
}
