/*
 * Connects one voice-message row to audio playback, which uses the row's icon to show its playing
 * animation.
 */
package com.bririvan.visionai.adapter;

import android.widget.ImageView;

import com.bririvan.visionai.audio.GifPlaybackTarget;

/**
 * Where the voice message being played shows its playing animation.
 */
public class AudioMessageHolder {

    /**
     * The playback target of one voice message row: its icon shows the animation while the clip
     * plays.
     */
    public static class PlaybackTarget implements GifPlaybackTarget {
        /**
         * The row's holder, read when getAudioImageView is called.
         */
        public final ChatAdapter.AudioViewHolder holder;

        public PlaybackTarget(ChatAdapter.AudioViewHolder holder) {
            this.holder = holder;
        }

        public ImageView getAudioImageView() {
            return holder.icon;
        }
    }
}
