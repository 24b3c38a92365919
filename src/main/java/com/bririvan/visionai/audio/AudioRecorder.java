/*
 * Records microphone audio to an .m4a file behind a popup and reports the clip length in seconds.
 * beginRecording installs an audio-focus listener; startRecording then takes transient focus,
 * builds the MediaRecorder through prepareRecorder, writes to a fixed path and schedules a warning
 * and a limit callback on the main looper. dispatchFinishRecording runs finishRecording on the
 * main thread, which stops the recorder, dismisses the popup and hands the duration to a
 * DurationCallback. The recorder, listener, output Uri and start time are shared fields of the
 * single InstanceHolder instance.
 */
package com.bririvan.visionai.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.chat2.MainThreadHandler;
import com.bririvan.visionai.listener.RecordingListener;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.popup.RecordingPopupWindow;
import com.bririvan.visionai.util.AppUtils;

import java.io.File;

import lombok.SneakyThrows;

public class AudioRecorder {
    public MediaRecorder recorder;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public RecordingPopupWindow popupWindow;
    /**
     * 开始录制的时刻
     */
    public long startTimeMillis;

    /**
     * Set by startRecording and read by finishRecording and the focus-loss path, so it names the
     * file of the latest start.
     */
    public Uri outputUri;

    /**
     * Posted 50 s after start; it shows a toast and then schedules stopTask 9.8 s later.
     */
    public Runnable warningTask;

    /**
     * Only notifies the RecordingListener; stopping the recorder is left to that listener.
     */
    public Runnable stopTask;

    public void initPopup(Context context) {
        if (popupWindow == null) popupWindow = new RecordingPopupWindow(context);
    }

    /**
     * 停止录制并回收资源
     */
    public final void stopRecorder() {
        // Focus is abandoned before stopping, and release in finally runs even if stop() throws,
        // as it can when too little audio was captured, so the field ends up null.
        try {
            setAudioFocus(audioManager, false);
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Throwable e) {
            AppUtils.logError("AudioInfo->停止录音异常 : " + e);
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 准备音频录音工具
     */
    public void prepareRecorder() {
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
                // MediaRecorder needs the source before the output format, and the format before
                // the encoder and its parameters.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioSamplingRate(32000); // 采样率
                recorder.setAudioEncodingBitRate(128000); // 比特率
                recorder.setAudioChannels(1);  // 单声道
            }
        } catch (Throwable e) {
            LogUtils.logException("音频录制对象初始化异常 : ", e);
        }
    }

    /**
     * @param audioManager AudioManager
     * @param request      请求或放弃焦点
     */
    public final void setAudioFocus(AudioManager audioManager, boolean request) {
        if (audioManager != null) {
            if (request) {
                // Requests AUDIOFOCUS_GAIN_TRANSIENT with the current focusListener, so that field
                // must be set first; the grant result is not checked.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(focusListener);
                // Abandoning also drops the listener, so the next request needs beginRecording to
                // build a new one.
                focusListener = null;
            }
        } else {
            AppUtils.logError("AudioInfo->AudioManager为空,无法处理请求或放弃音频焦点");
        }
    }

    /**
     * 开启录音并展示弹窗
     */
    public void beginRecording(final Context context, @Nullable View view, RecordingListener recordingListener) {
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Abandons a listener left from an earlier session so only the new one stays
            // registered.
            if (focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
            }
            // On permanent loss it stops the recorder, closes the popup and deletes the file,
            // discarding the interrupted clip; transient losses leave recording running.
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (audioManager != null) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_LOSS:
                                AppUtils.logDebug("AudioInfo->音频焦点监听变化,失去音频焦点,即将注销监听器,停止录音");
                                audioManager.abandonAudioFocus(focusListener);
                                focusListener = null;
                                stopRecorder();
                                if (null != popupWindow) popupWindow.dismiss();
                                deleteRecording(outputUri);
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                // 录音时无需处理这些焦点变化
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
            // Must follow the listener assignment, since startRecording requests focus with
            // whatever focusListener holds.
            startRecording(context, recordingListener);
            if (view != null) {
                if (popupWindow == null) {
                    popupWindow = new RecordingPopupWindow(context);
                }
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                MainThreadHandler.handler.post(popupWindow::onShown);
            }
        } catch (Throwable e) {
            LogUtils.logException("开启录音功能异常 : ", e);
        }
    }

    /**
     * 在此处进行录音释放
     * 完成录制,关闭弹窗并读取时长
     *
     * @param activity Activity
     */
    public void dispatchFinishRecording(Activity activity, DurationCallback durationCallback) {
        // Both branches run finishRecording on the main thread; runOnUiThread runs it at once if
        // already there, while the handler post always defers it.
        if (OpenUtils.checkActivity(activity)) {
            activity.runOnUiThread(() -> {
                finishRecording(activity, durationCallback);
            });
        } else {
            MainThreadHandler.handler.post(() -> {
                finishRecording(activity, durationCallback);
            });
        }
    }

    /**
     * Lets checked exceptions from the body escape without a throws clause.
     */
    @SneakyThrows
    public final void finishRecording(Activity activity, DurationCallback durationCallback) {
        stopRecorder();
        if (null != popupWindow) popupWindow.dismiss();
        // Without a callback the recorder is still stopped and startTimeMillis reset, but no
        // duration is read.
        if (durationCallback != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int audioDuration;
            try {
                retriever.setDataSource(activity, outputUri);
                // If the duration key is unavailable, extractMetadata yields null and parseLong
                // throws, landing in the catch with -1.
                long durationMillis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                AppUtils.logDebug("读取文件的实际时长 = " + durationMillis + " 毫秒");
                // Under one second counts as 0; otherwise partial seconds round up, e.g. 1200 ms
                // gives 2.
                if (durationMillis < 1000L) {
                    audioDuration = 0;
                } else {
                    audioDuration = (int) Math.ceil(durationMillis / 1000.0);
                }
            } catch (Exception e) {
                AppUtils.logError("AudioInfo->获取音频时长异常: " + e);
                audioDuration = -1;
            } finally {
                retriever.release();
            }
            // The fallback rounds elapsed time up without the under-one-second rule, e.g. 3500 ms
            // gives 4 and 400 ms gives 1; if startTimeMillis is 0 the callback receives -1.
            if (audioDuration == -1) {
                if (startTimeMillis > 0) {
                    long elapsedMillis = SystemClock.elapsedRealtime() - startTimeMillis;
                    AppUtils.logError("文件时长读取失败,重新计算时长 = " + elapsedMillis + " 毫秒");
                    audioDuration = (int) Math.ceil(elapsedMillis / 1000.0);
                }
            }
            // Caps the value, e.g. 60400 ms rounds to 61 and is reported as 60.
            if (audioDuration > 60) {
                audioDuration = 60;
            }
            durationCallback.onDurationResolved(outputUri, audioDuration);
        }
        // Reset so a later finish without a new start cannot fall back to a stale start time.
        startTimeMillis = 0;
    }

    // 开启录音
    public final void startRecording(Context context, RecordingListener recordingListener) {
        AppUtils.logDebug("AudioInfo->开始创建音频并录制语音");
        try {
            // Focus is taken before the recorder is built; any throw here or below is logged and
            // stopRecorder releases what exists.
            setAudioFocus(audioManager, true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            prepareRecorder();
            if (recorder != null) {
                File outDir = context.getExternalFilesDir("/examplecorp/ads");
                File audioDir = new File(outDir, "audio");
                if (!audioDir.exists()) {
                    audioDir.mkdirs();
                }
                // fileName is fixed once per class load, so every recording in the process writes
                // to, and deleteRecording removes, the same path.
                File audioFile = new File(audioDir, RecordingFileName.fileName);
                outputUri = Uri.fromFile(audioFile);
                // MediaRecorder needs the output file before prepare() and prepare() before
                // start().
                recorder.setOutputFile(outputUri.getPath());
                recorder.prepare();
                recorder.start();
                // Recorded only after start() succeeds, using elapsedRealtime so wall-clock
                // changes don't skew the fallback duration.
                startTimeMillis = SystemClock.elapsedRealtime();
                stopTask = () -> {
                    AppUtils.logWarn("录音时长已大最大限度,停止录音");
                    if (recordingListener != null) recordingListener.onMaxDurationReached();
                };
                warningTask = () -> {
                    AppUtils.showToast(context, "10秒后停止录音");
                    HandlerHolder.HANDLER.postDelayed(stopTask, 9800L);
                };
                // 60000 - 10 * 1000 = 50000 ms; adding the 9800 ms inside warningTask, the limit
                // callback fires at 59.8 s, just under finishRecording's 60 s cap.
                HandlerHolder.HANDLER.postDelayed(warningTask, 60000 - 10 * 1000);
            }
        } catch (Throwable e) {
            AppUtils.logError("音频文件开始录制异常 : " + e);
            stopRecorder();
        }
    }

    /**
     * 删除录制的文件
     */
    public void deleteRecording(Uri uri) {
        if (uri != null) {
            AppUtils.logDebug("AudioInfo->开始删除当前录音文件, 文件uri = " + uri);
            // Deletion is submitted to the AccountManager executor rather than run inline; a null
            // uri does nothing.
            AccountManager.getExecutor().submit(() -> {
                File audioFile = new File(uri.getPath());
                if (audioFile.exists()) {
                    audioFile.delete();
                }
            });
        }
    }

    /**
     * 主线程 Handler
     */
    public static class HandlerHolder {
        /**
         * Main-looper Handler for the warning and limit tasks, created on first access to
         * HandlerHolder.
         */
        public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    private AudioRecorder() {

    }

    /**
     * 单例模式
     */
    public static class InstanceHolder {
        public static final AudioRecorder INSTANCE = new AudioRecorder();
    }
}
