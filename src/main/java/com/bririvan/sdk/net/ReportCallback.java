package com.bririvan.sdk.net;

/**
 * Marks the sender of a log report sent with a heartbeat. HeartbeatCallback reads the concrete
 * ErrorLogReporter.UploadCallback to delete the reported log file once the heartbeat is accepted.
 */
public interface ReportCallback {
}
