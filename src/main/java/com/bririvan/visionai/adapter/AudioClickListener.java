/*
 * Starts playback of one chat voice message when its bubble is tapped, using the shared
 * AudioPlayer singleton. On each click it stops the current clip and installs a fresh focus
 * listener and audio manager on the player. It then requests transient audio focus, points the
 * player's playback target at this bubble, and builds a new MediaPlayer for the message's
 * voiceUrl. Prepared, completion and error events are routed back to the player, and preparation
 * runs asynchronously. Any failure while setting this up stops playback again.
 */
package com.bririvan.visionai.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.bririvan.visionai.audio.AudioPlayer;
import com.bririvan.visionai.audio.AudioPlayerFocusListener;
import com.bririvan.visionai.audio.GifPlaybackTarget;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.chat2.DebouncedClickListener;
import com.bririvan.visionai.util.AppUtils;

/**
 * Captures the holder and message at bind time, so a click always plays the message that was bound
 * when the listener was created.
 */
public class AudioClickListener extends DebouncedClickListener {
    public final ChatAdapter.AudioViewHolder holder;
    public final ChatMessage message;

    public AudioClickListener(ChatAdapter.AudioViewHolder holder, ChatMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onDebouncedClick(View v) {
        // A null message makes the click a no-op.
        if (message != null) {
            final String path = message.voiceUrl;
            AudioPlayer player = AudioPlayer.InstanceHolder.INSTANCE;
            Context context = ChatAdapter.appContext;
            GifPlaybackTarget target = new AudioMessageHolder.PlaybackTarget(holder);
            try {
                // An empty or null path only shows a toast. Nothing on the player is touched, so a
                // clip that is already playing keeps going.
                if (TextUtils.isEmpty(path)) {
                    AppUtils.showToast(context, "语音文件读取失败");
                } else {
                    // stopPlayback runs before the player's shared fields are overwritten, so it
                    // still acts on the previous clip's state.
                    player.stopPlayback();
                    player.focusListener = new AudioPlayerFocusListener(player);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    player.audioManager = audioManager;
                    // With no AudioManager, playback still goes ahead, just without requesting
                    // focus.
                    if (audioManager != null) {
                        // Transient focus is requested only for the length of the clip.
                        audioManager.requestAudioFocus(player.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    } else {
                        AppUtils.logError("AudioPlayer->AudioManager为空,无法处理请求或放弃音频焦点");
                    }
                    player.playbackTarget = target;
                    (player.mediaPlayer = new MediaPlayer()).setDataSource(path);
                    player.mediaPlayer.setOnPreparedListener(mp -> player.onPrepared(mp));
                    player.mediaPlayer.setOnCompletionListener(mp -> player.onCompletion(mp));
                    player.mediaPlayer.setOnErrorListener((mp, what, extra) -> player.onError(mp, what, extra));
                    // prepareAsync returns at once. player.onPrepared is called later, once the
                    // source is ready, or onError is called if preparation fails.
                    player.mediaPlayer.prepareAsync();
                }
            } catch (Throwable e) {
                AppUtils.logError("音频文件播放异常: " + e);
                player.stopPlayback();
            }
        }
    }
}
