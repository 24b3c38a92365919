/*
 * Writes the bytes to the file in a single call. The stream is closed in finally whether or not
 * the write succeeded, and a failure to close is ignored. tag only prefixes the log lines.
 */
package com.bririvan.sdk.misc;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a raw config response to its file on the executor, replacing the previous one.
 */
public class SaveConfigTask implements Runnable {

    public final File file;
    public final byte[] data;
    public final String tag;

    public SaveConfigTask(File file, byte[] data, String tag) {
        this.file = file;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            // Opening without append empties any existing file before the new bytes are written.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            PlatformUtils.logInfo(tag + "配置文件保存完成 : " + file.getAbsolutePath());
        } catch (Throwable e) {
            PlatformUtils.logError(tag + "配置文件保存异常 : " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
