/*
 * Holds one .m4a recording file name, timestamped once when the class loads.
 */
package com.bririvan.visionai.audio;

import com.bririvan.visionai.log.LogUtils;

/**
 * 录音文件名,在类加载时生成
 */
public class RecordingFileName {

    public static final String fileName = LogUtils.newBuilder("examplecorp-").append(System.currentTimeMillis()).append(".m4a").toString();
}
