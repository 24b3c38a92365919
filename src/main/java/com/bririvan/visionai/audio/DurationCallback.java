package com.bririvan.visionai.audio;

import android.net.Uri;

/**
 * 录音完成回调
 */
public interface DurationCallback {
    /**
     * 读取到音频时长
     * @param uri      录音文件 uri
     * @param duration 录音时长:单位为秒
     */
    void onDurationResolved(Uri uri, int duration);
}
