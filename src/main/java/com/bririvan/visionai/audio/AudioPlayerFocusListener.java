/*
 * Stops an AudioPlayer's playback when audio focus is lost for good, first abandoning focus and
 * clearing the player's listener field.
 */
package com.bririvan.visionai.audio;

import android.media.AudioManager;

import com.bririvan.visionai.util.AppUtils;

/**
 * Audio focus change listener for playback
 */
public class AudioPlayerFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioPlayer player;

    /**
     * @param audioPlayer {@link AudioPlayer}
     */
    public AudioPlayerFocusListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (this.player.audioManager != null) {
                    AppUtils.logDebug("AudioPlayer->音频焦点监听变化,失去音频焦点,即将注销监听器,停止播放音频");
                    // Abandons focus using the listener stored on the player, which may be a
                    // different object from this one; if audioManager is null, even a permanent
                    // loss does nothing.
                    this.player.audioManager.abandonAudioFocus(player.focusListener);
                    this.player.focusListener = null;
                    this.player.stopPlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            // Transient loss, ducking and gain fall through to default, so playback continues.
            case AudioManager.AUDIOFOCUS_GAIN:
                // 播放时无需处理这些焦点变化
            default:
                break;
        }
    }
}
