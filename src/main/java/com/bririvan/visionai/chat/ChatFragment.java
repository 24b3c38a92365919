/*
 * Runs a chat screen that sends text, voice and image messages into one conversation, keyed by a
 * chatId kept in preferences under "DOMOB_CHAT_ID". onViewCreated wires the views, restores or
 * creates that id, loads the first page of history through loadChatList, and sets up
 * pull-to-refresh, which asks for older pages by offset. A voice press moves through touchState:
 * the touch listener starts recording, ACTION_MOVE decides send or cancel, and finishVoiceRecord
 * uploads the file on a background executor before handing it to sendMessage on the UI thread. An
 * image arrives through a permission callback, a picker and onActivityResult, and its
 * selectedImage and imageUrl travel with the next sendMessage. While a reply is received, the stop
 * button shows and refresh is disabled until finishReceive undoes both.
 */
package com.bririvan.visionai.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.core.PlatformPermissions;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.audio.AudioPlayer;
import com.bririvan.visionai.audio.AudioRecorder;
import com.bririvan.visionai.base.BaseFragment;
import com.bririvan.visionai.chat2.ChatUtils;
import com.bririvan.visionai.chat2.FileInfo;
import com.bririvan.visionai.chat2.MainThreadHandler;
import com.bririvan.visionai.dialog.ActionSheetDialog;
import com.bririvan.visionai.dialog.ExitDialog;
import com.bririvan.visionai.listener.ChatCallback;
import com.bririvan.visionai.listener.ChatListCallback;
import com.bririvan.visionai.listener.ChatRequest;
import com.bririvan.visionai.listener.ClearablePage;
import com.bririvan.visionai.listener.SendCallback;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFragment extends BaseFragment implements ClearablePage {
    
    public RecyclerView recyclerView;
    public ChatAdapter adapter;
    /**
     * Backing list shared with the adapter; loadChatList clears and refills it in place and
     * startNewChat clears it, so the adapter only shows the change after setAdapter or
     * notifyDataSetChanged.
     */
    public ArrayList<ChatMessage> chatList;
    public SwipeRefreshLayout refreshLayout;
    
    public EditText messageInput;
    public LinearLayout photoParent;
    public FrameLayout photoLayout;
    public ImageView photoImage;
    public LinearLayout tipTextParent;
    public TextView tipText1;
    public TextView tipText2;
    public TextView tipText3;
    
    public Button audioSwitchButton;
    public Button textSwitchButton;
    public TextView holdToSpeakText;
    public Button stopReceiveButton;
    /**
     * Set by showSelectedImage's onImageReady and passed into every sendMessage; onMessageSent or
     * clearPhoto sets it back to null.
     */
    public ChatMessage selectedImage;
    /**
     * Paired with selectedImage; cleared to "" rather than null once a message is sent or the
     * photo is removed.
     */
    public String imageUrl;
    
    /** 输入模式: 11 语音输入, 12 文字输入 */
    public int inputMode = 12;
    /**
     * Handle of the in-flight send, stored by onRequestCreated; the stop button cancels it and
     * onSuccess drops it.
     */
    public ChatRequest sendHandle;
    /**
     * Read by onActivityResult for request code 8881; while it is empty that branch ends in the
     * camera-failed toast.
     */
    public String photoPath = "";
    
    /** 聊天id，用于标识聊天 */
    public String chatId;
    /**
     * Page number passed to refreshChatHistory; loadChatList moves it to 2 only when the first
     * page is full, and startNewChat resets it to 1.
     */
    public int offset = 1;
    
    /** 录音过程中触摸状态: 21 录音中, 22 取消发送, 23 空闲 */
    public int touchState = 23;
    /**
     * Ensures finishVoiceRecord runs once per press. Either the recorder's callback or the finger
     * lift can trigger it first, and whichever comes second is ignored.
     */
    public boolean recordingFinished = false;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        view.findViewById(R.id.chat_open_camera).setOnClickListener(clickListener);
        
        recyclerView = view.findViewById(R.id.chat_recyclerview);
        ChatUtils.setupChatList(getContext(), recyclerView);
        
        refreshLayout = view.findViewById(R.id.chat_refresh_layout);
        
        photoParent = view.findViewById(R.id.chat_photo_parent);
        photoLayout = view.findViewById(R.id.chat_photo_layout);
        photoImage = view.findViewById(R.id.chat_photo);
        view.findViewById(R.id.chat_photo_delete).setOnClickListener(clickListener);
        
        tipTextParent = view.findViewById(R.id.chat_photo_tip_text_parent);
        tipText1 = view.findViewById(R.id.chat_photo_tip_text_1);
        tipText2 = view.findViewById(R.id.chat_photo_tip_text_2);
        tipText3 = view.findViewById(R.id.chat_photo_tip_text_3);
        tipText1.setOnClickListener(clickListener);
        tipText2.setOnClickListener(clickListener);
        tipText3.setOnClickListener(clickListener);
        
        messageInput = view.findViewById(R.id.chat_message);
        
        stopReceiveButton = view.findViewById(R.id.chat_stop_receive);
        stopReceiveButton.setOnClickListener(clickListener);
        
        holdToSpeakText = view.findViewById(R.id.chat_hold_to_speak);
        
        audioSwitchButton = view.findViewById(R.id.chat_switch_audio_input);
        audioSwitchButton.setOnClickListener(clickListener);
        
        textSwitchButton = view.findViewById(R.id.chat_switch_text_input);
        textSwitchButton.setOnClickListener(clickListener);
        
        // The empty default means "no conversation yet": a new id is generated and saved, so later
        // launches reuse the same conversation.
        chatId = (String) AppUtils.getPreference(getContext(), "DOMOB_CHAT_ID", "");
        if (TextUtils.isEmpty(chatId)) {
            chatId = AppUtils.generateId();
            AppUtils.logInfo("对话页面->本地没有chatId,重新生成: " + chatId);
            AppUtils.savePreference(getContext(), "DOMOB_CHAT_ID", chatId);
        } else {
            AppUtils.logInfo("对话页面->本地存在chatId: " + chatId);
        }
        
        chatList = new ArrayList<>();
        // The two lambdas let adapter items start the gallery and camera permission flows;
        // loadChatList later swaps this adapter for a new one on the same list.
        adapter = new ChatAdapter(getActivity(), chatList, v -> requestPhotoPermission(),
                v -> requestCameraPermission());
        recyclerView.setAdapter(adapter);
        
        // 处理下拉刷新
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> {
                // No history request is made here, so the spinner is switched off directly;
                // nothing else would end it.
                if (!OpenUtils.checkActivity(getActivity())) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // offset selects which page of older history is requested, and ChatRefreshCallback
                // receives this fragment to handle the result.
                ChatUtils.refreshChatHistory(getActivity(), offset, adapter, chatId,
                        new ChatRefreshCallback(this));
            });
        }
        
        // 处理输入框软键盘回车监听
        if (messageInput != null) {
            messageInput.setOnEditorActionListener((v, actionId, event) -> {
                // Returning true consumes the send action even when the text is empty; any other
                // IME action returns false so default handling applies.
                if (messageInput != null && actionId == EditorInfo.IME_ACTION_SEND) {
                    String message = messageInput.getText().toString();
                    if (!TextUtils.isEmpty(message)) {
                        // The field is cleared before sendText, so if sendMessage stops at the
                        // network check the typed text is not put back.
                        messageInput.setText("");
                        sendText(message);
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.message_not_null));
                    }
                    return true;
                }
                return false;
            });
        }
        
        // 按住说话
        if (holdToSpeakText != null) {
            holdToSpeakText.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without RECORD_AUDIO the press only offers a dialog whose positiveAction
                        // requests the permission; returning true still claims the gesture, so the
                        // later MOVE and UP events arrive and leave early at their own permission
                        // checks.
                        if (!PlatformPermissions.isHasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                            ExitDialog exitDialog = new ExitDialog(getActivity());
                            exitDialog.title = "提示";
                            exitDialog.message = getString(R.string.audio_tip);
                            exitDialog.positiveText = "允许";
                            exitDialog.positiveAction = () -> ChatUtils.requestAudioPermission(getActivity());
                            exitDialog.show();
                            return true;
                        }
                        // State 21 plus a cleared flag arms a new press; the callback given to
                        // beginRecording is the recorder's own route to finishVoiceRecord, guarded
                        // by the same flag.
                        touchState = 21;
                        recordingFinished = false;
                        AudioRecorder.InstanceHolder.INSTANCE.beginRecording(getContext(), holdToSpeakText, () -> {
                            if (!recordingFinished) {
                                recordingFinished = true;
                                finishVoiceRecord();
                            }
                        });
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Without permission no recording was started, so there is nothing to
                        // finish.
                        if (!PlatformPermissions.isHasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                            return true;
                        }
                        // If the recorder's callback already finished this press, the lift is
                        // ignored.
                        if (!recordingFinished) {
                            recordingFinished = true;
                            AppUtils.logInfo("按住说话,停止录音");
                            finishVoiceRecord();
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!PlatformPermissions.isHasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                            return true;
                        }
                        // Leaving the view marks the press as cancelled (22) and coming back
                        // restores 21, so only the state at the moment finishVoiceRecord's
                        // callback runs decides whether the recording is sent.
                        if (ChatUtils.isOutsideView(v, event)) {
                            touchState = 22;
                        } else {
                            touchState = 21;
                        }
                        return true;
                    default:
                        break;
                }
                // Other actions are not consumed.
                return false;
            });
        }
        
        ChatUtils.setTouchListener(recyclerView);
        
        loadChatList();
        
        // The recorder is only prepared when permission is already granted, while the popup is set
        // up in every case.
        if (PlatformPermissions.isHasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            AudioRecorder.InstanceHolder.INSTANCE.prepareRecorder();
        }
        
        AudioRecorder.InstanceHolder.INSTANCE.initPopup(getContext());
    }
    
    /**
     * Ends the current recording and decides its fate in a fixed order: cancelled by sliding out
     * (file deleted), no file Uri, file missing on disk, no network, shorter than 1 second (file
     * deleted), otherwise upload and send. On the no-Uri, missing-file and no-network paths only a
     * toast is shown and nothing is deleted.
     */
    public final void finishVoiceRecord() {
        AudioRecorder recorder = AudioRecorder.InstanceHolder.INSTANCE;
        // Pending warning and stop tasks are removed first so they cannot fire for a press that
        // has already ended.
        AudioRecorder.HandlerHolder.HANDLER.removeCallbacks(recorder.warningTask);
        AudioRecorder.HandlerHolder.HANDLER.removeCallbacks(recorder.stopTask);
        AudioRecorder.InstanceHolder.INSTANCE.dispatchFinishRecording(getActivity(), (recordingFile, finalDuration) -> {
            // 录音取消,不发送语音,删除文件
            if (touchState == 22) {
                AppUtils.logInfo("录音取消,不上传文件");
                touchState = 23;
                AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordingFile);
                return;
            }
            // Every path that is not a cancel also returns the state to idle (23).
            touchState = 23;
            if (recordingFile == null) {
                AppUtils.showToast(getContext(), "语音消息创建失败");
                return;
            }
            File file = new File(recordingFile.getPath());
            if (!file.exists()) {
                AppUtils.showToast(getContext(), "语音消息录制失败");
                return;
            }
            if (!AppUtils.isNetworkAvailable(getContext())) {
                AppUtils.showToast(getContext(), ErrorResult.netErrorMsg());
                return;
            }
            // A duration of 0 is rejected and its file deleted; 1 or more continues to the upload.
            if (finalDuration < 1) {
                AppUtils.showToast(getContext(), "说话时间太短");
                AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordingFile);
                return;
            }
            // File reading and upload run on AccountManager's executor; the finally block
            // dismisses the loading indicator on every path, including the early return for empty
            // bytes and any thrown error.
            AccountManager.getExecutor().submit(() -> {
                try {
                    AccountManager.showLoading(getActivity());
                    AppUtils.logInfo("对话页面->开始上传语音文件,语音时长 : " + finalDuration + " 秒");
                    byte[] bytes = ChatUtils.readFileBytes(file);
                    // An unreadable or empty file gets a toast, and the recording is deleted.
                    if (bytes == null || bytes.length <= 0) {
                        AppUtils.logInfo("对话页面->消息发送失败,语音文件转bytes为空");
                        AppUtils.showToast(getContext(), getString(R.string.record_send_error));
                        AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordingFile);
                        return;
                    }
                    FileInfo fileInfo = new FileInfo(file.getName(), file.length());
                    // The upload callback supplies the voice URL and MD5, and sendMessage is moved
                    // back to the UI thread because it changes views; the recording Uri is passed
                    // along so onMessageSent can delete the local file.
                    ChatUtils.uploadVoice(getActivity(), bytes, fileInfo, finalDuration, (voiceUrl, voiceMd5) -> {
                        getActivity().runOnUiThread(() -> sendMessage("", recordingFile, voiceUrl, voiceMd5, finalDuration));
                    });
                } catch (Throwable e) {
                    AppUtils.logInfo("对话页面->实际发送消息时出现异常 : " + e);
                    AppUtils.showToast(getContext(), getString(R.string.record_send_error));
                    AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordingFile);
                } finally {
                    AccountManager.dismissLoading();
                }
            });
        });
    }

    @Override
    public void loadChatList() {
        AppUtils.logInfo("对话页面->=======onLoadChatList()页面开始加载数据=======");
        try {
            if (!OpenUtils.checkActivity(getActivity()) || TextUtils.isEmpty(chatId)) {
                AppUtils.logInfo("对话页面->获取详细聊天数据取消,Activity为空,或chatId为空: " + TextUtils.isEmpty(chatId));
                return;
            }
            ChatUtils.loadChatHistory(getActivity(), chatId, 1, "对话页面->",
                    new ChatListCallback() {
                @Override
                public void onLoaded(List<ChatMessage> messagesList, List<VAChat.Message> messageList) {
                    // An empty result leaves the current list untouched, so an existing
                    // conversation is not wiped by a blank page.
                    if (messagesList == null || messagesList.size() <= 0 || recyclerView == null) {
                        return;
                    }
                    if (chatList != null) {
                        chatList.clear();
                    }
                    // The page is reversed in place before being appended, so it is shown in the
                    // opposite order from the one it arrives in.
                    Collections.reverse(messagesList);
                    chatList.addAll(messagesList);
                    // Exactly 20 messages is treated as a full page, so the next pull-to-refresh
                    // asks for page 2; with 13 messages offset keeps its current value.
                    if (messagesList.size() == 20) {
                        offset = 2;
                    }
                    AppUtils.logInfo("对话页面->onLoadChatList()->offset= " + offset +
                            ",chatList= " + chatList.size());
                    // The adapter swap is posted to the RecyclerView so it runs on the UI thread
                    // after the callback.
                    recyclerView.post(() -> {
                        adapter = new ChatAdapter(getActivity(), chatList, view -> requestPhotoPermission(),
                                view -> requestCameraPermission());
                        recyclerView.setAdapter(adapter);
                        new CountdownRefreshTimer(ChatFragment.this, 1000, 200).start();
                    });
                }
                
                @Override
                public void onError(String error) {
                }
            });
        } catch (Throwable e) {
            AppUtils.logInfo("对话页面->获取详细聊天数据异常 : " + e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chat_open_camera) {
            // The keyboard is hidden before the action sheet offers camera or gallery.
            AppUtils.hideKeyboard(view);
            ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
            dialog.takePhotoListener = v -> requestCameraPermission();
            dialog.pickPhotoListener = v -> requestPhotoPermission();
            dialog.show();
        } else if (id == R.id.chat_photo_delete) {
            clearPhoto();
        } else if (id == R.id.chat_photo_tip_text_1) {
            if (tipText1 != null) {
                sendText(tipText1.getText().toString());
            } else {
                AppUtils.showToast(getContext(), getString(R.string.get_text_failed_reset));
            }
        } else if (id == R.id.chat_photo_tip_text_2) {
            if (tipText2 != null) {
                sendText(tipText2.getText().toString());
            } else {
                AppUtils.showToast(getContext(), getString(R.string.get_text_failed_reset));
            }
        } else if (id == R.id.chat_photo_tip_text_3) {
            if (tipText3 != null) {
                sendText(tipText3.getText().toString());
            } else {
                AppUtils.showToast(getContext(), getString(R.string.get_text_failed_reset));
            }
        } else if (id == R.id.chat_stop_receive) {
            // finishReceive runs at once instead of waiting for onSuccess of the cancelled
            // request.
            if (sendHandle != null) {
                sendHandle.cancel();
                sendHandle = null;
            }
            finishReceive();
        } else if (id == R.id.chat_switch_audio_input) {
            // In voice mode (11) textSwitchButton is the visible switch; sendMessage and
            // finishReceive rely on this same pairing.
            inputMode = 11;
            AppUtils.hideKeyboard(view);
            AppUtils.showView(holdToSpeakText);
            AppUtils.showView(textSwitchButton);
            AppUtils.hideView(audioSwitchButton);
        } else if (id == R.id.chat_switch_text_input) {
            // In text mode (12) audioSwitchButton is the visible switch, and the keyboard opens on
            // messageInput.
            inputMode = 12;
            AppUtils.showKeyboard(getContext(), messageInput);
            AppUtils.showView(audioSwitchButton);
            AppUtils.hideView(holdToSpeakText);
            AppUtils.hideView(textSwitchButton);
        }
    }
    
    /**
     * Reverses the receiving state set by sendMessage: it hides the stop button and shows the
     * switch button that belongs to the current inputMode. Pull-to-refresh is turned back on after
     * 1000 ms; if MainThreadHandler.handler is null, refresh stays disabled.
     */
    public final void finishReceive() {
        AppUtils.hideView(stopReceiveButton);
        if (inputMode == 11) {
            AppUtils.showView(textSwitchButton);
        } else {
            AppUtils.showView(audioSwitchButton);
        }
        if (refreshLayout != null) {
            Handler handler = MainThreadHandler.handler;
            if (handler != null) {
                handler.postDelayed(() -> refreshLayout.setEnabled(true), 1000);
            }
        }
    }
    
    /**
     * Both branches end in the same CAMERA request with CameraPermissionCallback; without the
     * permission, an explanatory dialog comes first and the request becomes its positiveAction.
     */
    public final void requestCameraPermission() {
        if (!PlatformPermissions.isHasPermission(getContext(), Manifest.permission.CAMERA)) {
            ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.title = "提示";
            exitDialog.message = getString(R.string.camera_tip);
            exitDialog.positiveText = "允许";
            exitDialog.positiveAction = () -> PlatformPermissions.request(
                    getActivity(), new CameraPermissionCallback(ChatFragment.this),
                    Manifest.permission.CAMERA);
            exitDialog.show();
        } else {
            PlatformPermissions.request(
                    getActivity(), new CameraPermissionCallback(ChatFragment.this),
                    Manifest.permission.CAMERA);
        }
    }
    
    /**
     * Same flow as requestCameraPermission, but for READ_EXTERNAL_STORAGE with
     * GalleryPermissionCallback.
     */
    public final void requestPhotoPermission() {
        if (!PlatformPermissions.isHasPermission(
                getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.title = "提示";
            exitDialog.message = getString(R.string.photo_tip);
            exitDialog.positiveText = "允许";
            exitDialog.positiveAction = () -> PlatformPermissions.request(
                    getActivity(), new GalleryPermissionCallback(ChatFragment.this),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            exitDialog.show();
        } else {
            PlatformPermissions.request(
                    getActivity(), new GalleryPermissionCallback(ChatFragment.this),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
    
    @Override
    public void startNewChat() {
        offset = 1;
        chatId = AppUtils.generateId();
        AppUtils.logInfo("对话页面->对话页面执行开启新对话窗口功能,chatId = " + chatId);
        AppUtils.savePreference(getContext(), "DOMOB_CHAT_ID", chatId);
        if (chatList != null) {
            chatList.clear();
        }
        if (adapter != null) {
            if (OpenUtils.checkActivity(getActivity())) {
                getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
            } else {
                Handler handler = MainThreadHandler.handler;
                if (handler != null) {
                    handler.post(() -> adapter.notifyDataSetChanged());
                } else {
                    AppUtils.logInfo("对话页面->Activity和getHandler()都为空,无法刷新列表");
                }
            }
        } else {
            AppUtils.logInfo("对话页面->adapter为空,无法刷新列表");
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Any audio being played stops when the fragment leaves the foreground.
        AudioPlayer.InstanceHolder.INSTANCE.stopPlayback();
    }

    /**
     * ChatUtils.loadImagePreview fills the preview views and reports back. On success the message
     * and URL are kept for the next send, and the hint only changes in text mode; on failure
     * clearPhoto removes the preview.
     */
    public final void showSelectedImage(Uri uri) {
        ChatUtils.loadImagePreview(getActivity(), uri, "对话页面->", photoParent, photoLayout,
                tipTextParent, photoImage, new ChatCallback() {
                    @Override
                    public void onImageReady(ChatMessage chatMessage, String uploadedUrl) {
                        selectedImage = chatMessage;
                        imageUrl = uploadedUrl;
                        if (messageInput != null && inputMode == 12) {
                            messageInput.setHint(getString(R.string.chat_select_img_hit));
                        }
                    }
                    
                    @Override
                    public void onFailed() {
                        clearPhoto();
                    }
                });
    }
    
    /**
     * Text-only send: no recording Uri, empty voice fields and a duration of 0.
     */
    public final void sendText(String text) {
        sendMessage(text, null, "", "", 0);
    }
    
    /**
     * Sends one message of any kind after a network check; when offline nothing else changes. It
     * then puts the screen into the receiving state: the stop button shows, the current mode's
     * switch button hides, the hint is reset in text mode, and refresh is disabled so paging
     * cannot run during a reply. The callbacks store the request for the stop button
     * (onRequestCreated), clear the image and delete the recording (onMessageSent), and restore
     * the UI (onSuccess).
     */
    public final void sendMessage(final String text, final Uri uri, String voiceUrl, String voiceMd5,
                             final int duration) {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            AppUtils.showToast(getContext(), ErrorResult.netErrorMsg());
            return;
        }
        AppUtils.showView(stopReceiveButton);
        if (inputMode == 11) {
            AppUtils.hideView(textSwitchButton);
        } else {
            AppUtils.hideView(audioSwitchButton);
            if (messageInput != null) {
                messageInput.setHint(getString(R.string.chat_default_hit));
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
        // Only the preview is collapsed here. selectedImage and imageUrl still go into this
        // request and are cleared in onMessageSent.
        if (photoImage != null) {
            photoImage.setImageResource(0);
        }
        AppUtils.collapseView(photoParent);
        AppUtils.collapseView(photoLayout);
        AppUtils.collapseView(tipTextParent);
        
        ChatUtils.sendChatMessage(getActivity(), chatList, recyclerView, chatId, text,
                selectedImage, imageUrl, voiceUrl, voiceMd5, duration, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        AppUtils.logDebug("对话页面->服务器返回的内容已读取完成");
                        if (sendHandle != null) {
                            sendHandle = null;
                        }
                        finishReceive();
                    }
    
                    @Override
                    public void onMessageSent() {
                        if (selectedImage != null) {
                            selectedImage = null;
                        }
                        if (imageUrl != null) {
                            imageUrl = "";
                        }
                        // For text messages uri is null.
                        AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(uri);
                    }
    
                    @Override
                    public void onRequestCreated(ChatRequest request) {
                        sendHandle = request;
                    }
                });
    }
    
    /**
     * Removes the preview and forgets the chosen image. A null imageUrl stays null, and any other
     * value becomes "".
     */
    public final void clearPhoto() {
        if (photoImage != null) {
            photoImage.setImageResource(0);
        }
        AppUtils.collapseView(photoParent);
        AppUtils.collapseView(photoLayout);
        AppUtils.collapseView(tipTextParent);
        if (selectedImage != null) {
            selectedImage = null;
        }
        if (imageUrl != null) {
            imageUrl = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != Activity.RESULT_OK) {
                AppUtils.logInfo("对话页面->打开相册或相机返回失败,resultCode = " + resultCode);
                return;
            }
            switch (requestCode) {
                // 拍照
                case 8881:
                    clearPhoto();
                    // An empty photoPath or a null Uri from getUriForFile falls through to the
                    // camera-failed toast.
                    if (!TextUtils.isEmpty(photoPath)) {
                        File photo = new File(photoPath);
                        Uri uri = AppUtils.getUriForFile(getContext(), photo);
                        if (uri != null) {
                            AppUtils.logDebug("对话页面->拍照返回的图片路径:" + uri.getPath());
                            showSelectedImage(uri);
                            break;
                        }
                    }
                    AppUtils.showToast(getContext(), getString(R.string.camera_failed));
                    break;
                // 相册选图
                case 8882:
                    clearPhoto();
                    // The gallery Uri comes from the result Intent; a missing Intent or Uri falls
                    // through to the photo-failed toast.
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        AppUtils.logDebug("对话页面->相册选择图片返回信息:" + uri);
                        showSelectedImage(uri);
                        break;
                    }
                    AppUtils.showToast(getContext(), getString(R.string.photo_failed));
                    break;
                default:
            }
        } catch (Throwable e) {
            AppUtils.logInfo("对话页面->打开相册或相机返回异常 : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached by the fragment framework,
        // not here.
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }
}
