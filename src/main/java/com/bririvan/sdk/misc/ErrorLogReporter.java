/*
 * Reads the whole crash log into memory as UTF-8 text, wraps it as an AndroidCrash log entry and
 * sends it with a heartbeat. It passes an UploadCallback so that the file can be reached again
 * after the heartbeat is accepted.
 */
package com.bririvan.sdk.misc;

import com.bririvan.sdk.net.ReportCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Sends the crash log file with a heartbeat. The file is deleted by HeartbeatCallback once the
 * heartbeat is accepted, so an unsent log is sent again on the next start.
 */
public class ErrorLogReporter {

    public final File logFile;

    public ErrorLogReporter(File logFile) {
        this.logFile = logFile;
    }

    public void report() {
        try {
            FileInputStream in = new FileInputStream(logFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at end of file, and each chunk is copied only up to its byte count,
            // so a short last chunk adds no stale bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            String content = out.toString("UTF-8");
            PlatformUtils.reportLog(PlatformUtils.buildLogInfo("AndroidCrash", content), new UploadCallback(this));
        } catch (Throwable e) {
            PlatformUtils.logError("错误日志上报异常 : " + e);
        }
    }

    /**
     * Tells HeartbeatCallback which log file the heartbeat carried.
     */
    public static class UploadCallback implements ReportCallback {
        /**
         * Gives HeartbeatCallback access to the log file through reporter.logFile.
         */
        public final ErrorLogReporter reporter;

        public UploadCallback(ErrorLogReporter reporter) {
            this.reporter = reporter;
        }
    }
}
