package com.bririvan.visionai.audio;

/**
 * 播放音频时展示动图的目标
 */
public interface GifPlaybackTarget {
}
