/*
 * Wraps the file in an ErrorLogReporter and reports it; the read and the upload run on whichever
 * thread runs this task.
 */
package com.bririvan.sdk.misc;

import java.io.File;

/**
 * Started by DMAdSdk.init when a crash log from an earlier run exists: sends it off the main
 * thread.
 */
public class ErrorLogUploadTask implements Runnable {

    public final File errorFile;

    public ErrorLogUploadTask(File errorFile) {
        this.errorFile = errorFile;
    }

    @Override
    public void run() {
        new ErrorLogReporter(errorFile).report();
    }
}
