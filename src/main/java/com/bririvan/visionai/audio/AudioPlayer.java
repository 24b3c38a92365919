/*
 * Plays one audio clip at a time through a shared instance and swaps an icon view between a GIF
 * load and a stop load. onPrepared starts the prepared player and loads the GIF. stopPlayback
 * reloads the icon, clears playbackTarget and releases the MediaPlayer held in mediaPlayer.
 * onError and onCompletion, which match MediaPlayer's callback signatures, both end in
 * stopPlayback. Callers set the public fields before these callbacks run.
 */
package com.bririvan.visionai.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririvan.visionai.R;
import com.bririvan.visionai.adapter.AudioMessageHolder;
import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.chat2.GifStopTarget;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.util.AppUtils;

/**
 * 负责音频播放及停止处理
 */
public class AudioPlayer {
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public GifPlaybackTarget playbackTarget;
    public AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * 音频准备完成后开始播放并加载动图
     */
    public void onPrepared(@NonNull MediaPlayer mp) {
        mp.start();
        if (playbackTarget != null) {
            Context appContext = ChatAdapter.appContext;
            // playbackTarget must be an AudioMessageHolder.PlaybackTarget; the cast sits before
            // the try, so another type throws out of the method instead of being logged.
            ImageView targetView = ((AudioMessageHolder.PlaybackTarget) playbackTarget).getAudioImageView();
            try {
                if (appContext != null && targetView != null) {
                    RequestOptions gifOptions = new RequestOptions()
                            .placeholder(R.drawable.app_audio_play)
                            .error(R.drawable.app_audio_play)
                            .fallback(R.drawable.app_audio_play)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Uses the application context, so the request follows the app's lifecycle
                    // rather than an activity's; the same drawable also serves as placeholder,
                    // error and fallback image.
                    Glide.with(appContext.getApplicationContext()).setDefaultRequestOptions(gifOptions).asGif().load(R.drawable.app_audio_play).into(targetView);
                } else {
                    AppUtils.logError("加载播放音频动图失败,ImageView为空");
                }
            } catch (Throwable e) {
                LogUtils.logException("加载播放音频动图异常 : ", e);
            }
        }
    }

    /**
     * 停止播放音频
     */
    public void stopPlayback() {
        if (playbackTarget != null) {
            Context appContext = ChatAdapter.appContext;
            ImageView targetView = ((AudioMessageHolder.PlaybackTarget) playbackTarget).getAudioImageView();
            try {
                if (appContext != null && targetView != null) {
                    // Loads the same drawable again, this time into a GifStopTarget wrapping the
                    // view rather than into the view itself.
                    Glide.with(appContext.getApplicationContext()).load(R.drawable.app_audio_play).into(new GifStopTarget(targetView));
                } else {
                    AppUtils.logError("停止播放音频动图失败,ImageView为空");
                }
            } catch (Throwable e) {
                LogUtils.logException("停止播放音频动图异常 : ", e);
            }
            playbackTarget = null;
        }
        if (mediaPlayer != null) {
            // Stop, reset and release, then nulling the field, make repeat calls from error,
            // completion or focus loss skip this block once the player is gone.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.logError("AudioPlayer->播放错误: what=" + what + ", extra=" + extra);
        stopPlayback();  // 发生错误时停止播放
        // Returning true tells MediaPlayer the error is handled, so it does not also fire its
        // completion callback.
        return true; // 返回 true 表示已处理错误
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        stopPlayback();
    }


    private AudioPlayer() {
    }

    public static class InstanceHolder {
        public static final AudioPlayer INSTANCE = new AudioPlayer();
    }
}
