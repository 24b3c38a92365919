/*
 * Holds a display name and byte size for content behind a Uri, read through the ContentResolver by
 * fromUri. Any failure yields null instead of an exception.
 */
package com.bririvan.visionai.chat2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bririvan.visionai.util.AppUtils;

/**
 * 文件信息
 */
public class FileInfo {
    /**
     * 文件/图片名称
     */
    public String displayName;
    
    /**
     * 文件/图片大小 单位Byte
     */
    public long size;
    
    public FileInfo(String name, long size) {
        this.displayName = name;
        this.size = size;
    }
    
    /**
     * Returns null for null arguments, a missing resolver, an empty query result, a missing name
     * or size column, or any thrown error; only the first row is read.
     */
    public static FileInfo fromUri(Context ctx, Uri uri) {
        if (ctx == null || uri == null) {
            return null;
        }
        
        FileInfo imageInfo = null;
        Cursor c = null;
        try {
            ContentResolver r = ctx.getContentResolver();
            if (r == null) {
                return null;
            }
            
            c = r.query(uri, null, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            
            int nameIdx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIdx = c.getColumnIndex(OpenableColumns.SIZE);
            if (nameIdx != -1 && sizeIdx != -1) {
                String name = c.getString(nameIdx);
                long size = c.getLong(sizeIdx);
                imageInfo = new FileInfo(name, size);
            }
        } catch (Throwable t) {
            // Logging is wrapped separately so a failure while logging cannot escape the method.
            try {
                AppUtils.logError("读取图片名字和大小出现异常 : " + t);
            } catch (Throwable ignored) {
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (c != null) {
                c.close();
            }
        }
        
        return imageInfo;
    }
}
