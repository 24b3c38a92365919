/*
 * Shows one past conversation, chosen by the CHAT_ID intent extra, and lets the user continue it
 * by typing, holding to speak, tapping a suggestion chip or attaching a photo. On create it loads
 * the first page of messages into chatList, which the adapter shows and ChatUtils.sendChatMessage
 * adds to. Pull-to-refresh calls ChatUtils.refreshChatHistory with offset. Every send goes through
 * sendMessage, which hides the mode switch, shows the stop button and disables refresh until
 * finishReceive undoes it, either when the reply completes or when the user stops it. Voice input
 * flows from the touch listener through finishVoiceRecord and an upload on a background executor,
 * then back to sendMessage on the UI thread. Photos return through onActivityResult, are previewed
 * by showSelectedImage and go out with the next send.
 */
package com.bririvan.visionai.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.common.base.BaseActivity;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.core.PlatformPermissions;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.audio.AudioPlayer;
import com.bririvan.visionai.audio.AudioRecorder;
import com.bririvan.visionai.listener.ChatCallback;
import com.bririvan.visionai.listener.ChatListCallback;
import com.bririvan.visionai.listener.ChatRequest;
import com.bririvan.visionai.listener.SendCallback;
import com.bririvan.visionai.chat2.ChatUtils;
import com.bririvan.visionai.chat2.FileInfo;
import com.bririvan.visionai.chat2.MainThreadHandler;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.dialog.ActionSheetDialog;
import com.bririvan.visionai.dialog.ExitDialog;
import com.bririvan.visionai.history.CameraCaptureCallback;
import com.bririvan.visionai.history.ChatRequestCallback;
import com.bririvan.visionai.history.CountDownTimerTask;
import com.bririvan.visionai.history.PhotoPickCallback;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.proto.VAChat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史消息详细聊天页面
 */
public class HistoryChatActivity extends BaseActivity {

    /**
     * Set to null in onDestroy, so the history callback checks it before touching the list.
     */
    public RecyclerView chatRecyclerView;

    /**
     * Disabled while a reply is being received and enabled again by finishReceive one second after
     * it ends.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Typed text is sent on the IME send action; its hint switches between the image prompt and
     * the default prompt.
     */
    public EditText messageInput;
    /**
     * 停止接收消息按钮
     */
    public Button stopReceiveButton;
    /**
     * 语音输入提示按钮（文字）
     */
    public TextView holdToSpeakView;
    /**
     * 语音输入模式按钮
     */
    public Button audioInputButton;
    /**
     * 文字输入模式按钮
     */
    public Button textInputButton;

    /**
     * The photo preview panel: these containers are passed to ChatUtils.loadImagePreview and
     * collapsed together by clearPhoto and sendMessage.
     */
    public LinearLayout photoParentLayout;
    public FrameLayout photoLayout;
    public ImageView photoView;
    public LinearLayout photoTipParent;
    /**
     * Suggestion chips; tapping one sends its current text as a message.
     */
    public TextView photoTipText1;
    public TextView photoTipText2;
    public TextView photoTipText3;

    /**
     * 11 while the hold-to-speak view is in use and 12 while typing. The switch buttons in onClick
     * set it, and sendMessage, finishReceive and showSelectedImage read it to choose which views
     * to change.
     */
    public int inputMode = 12;
    /**
     * Voice gesture state: 21 while the finger is on the hold-to-speak view, 22 once it slides
     * outside (the recording is then discarded), and 23 when no press is in progress.
     * finishVoiceRecord resets it to 23.
     */
    public int voiceMode = 23;
    /**
     * The same list is shown by the adapter and passed to sendChatMessage, so new messages land in it.
     */
    public ArrayList<ChatMessage> chatList;
    /**
     * Image message from the latest successful preview; it goes with the next send and is cleared
     * by onMessageSent or clearPhoto.
     */
    public ChatMessage selectedImage;
    /**
     * An empty value makes the camera branch of onActivityResult show a failure toast instead of a
     * preview.
     */
    public String cameraImagePath = "";
    /**
     * Reply stream in progress, stored by onRequestCreated; the stop button cancels it and
     * onSuccess drops it.
     */
    public ChatRequest activeRequest;
    /**
     * 页码，默认1
     */
    public int offset = 1;

    /**
     * Replaced by a new adapter once the history loads, and released in onDestroy.
     */
    public ChatAdapter chatAdapter;

    /**
     * Ensures finishVoiceRecord runs at most once per press. Both the recorder callback and
     * ACTION_UP check it and set it.
     */
    public boolean recordingFinished = false;
    /**
     * URL of the uploaded image
     */
    public String imageUrl = "";
    /**
     * Read from the CHAT_ID extra and passed to every history load, refresh and send.
     */
    public String chatId;
    /**
     * 接收结束后恢复输入按钮，并延迟启用下拉刷新
     */
    public final void finishReceive() {
        //隐藏停止接收按钮
        AppUtils.hideView(stopReceiveButton);
        // Shows the switch button that matches the current mode, undoing the hide done in
        // sendMessage.
        if (inputMode == 11) {
            AppUtils.showView(textInputButton);
        } else {
            AppUtils.showView(audioInputButton);
        }
        // The layout is captured in a local for the delayed task, and re-enabling waits 1000 ms
        // after the reply ends. If MainThreadHandler.handler is null, refresh stays disabled.
        final SwipeRefreshLayout layout = refreshLayout;
        if (layout != null) {
            Handler mainHandler = MainThreadHandler.handler;
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //启动下拉刷新加载
                        layout.setEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs the base class click handling before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.history_chat_back:
                // Leaves with no enter animation and the app's slide-out exit animation, as the
                // back key does in onKeyDown.
                finish();
                overridePendingTransition(0, R.anim.app_translate_out);
                break;
            case R.id.chat_switch_audio_input:
                // Voice mode: the keyboard is hidden, hold-to-speak is shown, and only the switch
                // back to text stays visible.
                inputMode = 11;
                AppUtils.hideKeyboard(v);
                AppUtils.showView(holdToSpeakView);
                AppUtils.showView(textInputButton);
                AppUtils.hideView(audioInputButton);
                break;
            case R.id.chat_switch_text_input:
                // Text mode reverses the voice case and raises the keyboard on messageInput.
                inputMode = 12;
                AppUtils.showKeyboard(mContext, messageInput);
                AppUtils.showView(audioInputButton);
                AppUtils.hideView(holdToSpeakView);
                AppUtils.hideView(textInputButton);
                break;
            case R.id.chat_stop_receive:
                // Cancels the running reply if there is one. finishReceive runs even without a
                // request, so the buttons always return to their idle state.
                ChatRequest stopRequest = this.activeRequest;
                if (stopRequest != null) {
                    stopRequest.cancel();
                    this.activeRequest = null;
                }
                finishReceive();
                break;
            case R.id.chat_open_camera://底部相机按钮
                // Offers take-photo and pick-photo, and each choice goes through the matching
                // permission method before anything opens.
                ActionSheetDialog dialog = new ActionSheetDialog(HistoryChatActivity.this);
                dialog.takePhotoListener = item -> requestCameraPermission();
                dialog.pickPhotoListener = item -> requestPhotoPermission();
                dialog.show();
                break;
            case R.id.chat_photo_delete://图片删除按钮
                clearPhoto();
                break;
            case R.id.chat_photo_tip_text_1://选中发送内容
                // Each chip sends its own text; a null view shows a failure toast instead.
                if (null != photoTipText1) {
                    sendText(photoTipText1.getText().toString());
                } else {
                    AppUtils.showToast(mContext, getString(R.string.get_text_failed_reset));
                }
                break;
            case R.id.chat_photo_tip_text_2:
                if (null != photoTipText2) {
                    sendText(photoTipText2.getText().toString());
                } else {
                    AppUtils.showToast(mContext, getString(R.string.get_text_failed_reset));
                }
                break;
            case R.id.chat_photo_tip_text_3:
                if (null != photoTipText3) {
                    sendText(photoTipText3.getText().toString());
                } else {
                    AppUtils.showToast(mContext, getString(R.string.get_text_failed_reset));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_chat);

        // Views are looked up and wired in one pass. The three tip views are used right away, so
        // the layout must contain them.
        this.findViewById(R.id.history_chat_back).setOnClickListener(this.customClick);
        this.findViewById(R.id.chat_open_camera).setOnClickListener(this.customClick);
        this.chatRecyclerView = this.findViewById(R.id.chat_recyclerview);
        ChatUtils.setupChatList(this, chatRecyclerView);
        this.refreshLayout = this.findViewById(R.id.chat_refresh_layout);
        this.photoParentLayout = this.findViewById(R.id.chat_photo_parent);
        this.photoLayout = this.findViewById(R.id.chat_photo_layout);
        this.photoView = this.findViewById(R.id.chat_photo);
        this.findViewById(R.id.chat_photo_delete).setOnClickListener(this.customClick);
        this.photoTipParent = this.findViewById(R.id.chat_photo_tip_text_parent);
        this.photoTipText1 = this.findViewById(R.id.chat_photo_tip_text_1);
        this.photoTipText2 = this.findViewById(R.id.chat_photo_tip_text_2);
        this.photoTipText3 = this.findViewById(R.id.chat_photo_tip_text_3);
        this.photoTipText1.setOnClickListener(this.customClick);
        this.photoTipText2.setOnClickListener(this.customClick);
        this.photoTipText3.setOnClickListener(this.customClick);
        this.messageInput = this.findViewById(R.id.chat_message);
        this.stopReceiveButton = this.findViewById(R.id.chat_stop_receive);
        this.stopReceiveButton.setOnClickListener(this.customClick);
        this.holdToSpeakView = this.findViewById(R.id.chat_hold_to_speak);
        this.audioInputButton = this.findViewById(R.id.chat_switch_audio_input);
        this.audioInputButton.setOnClickListener(this.customClick);
        this.textInputButton = this.findViewById(R.id.chat_switch_text_input);
        this.textInputButton.setOnClickListener(this.customClick);

        // chatList is created before the adapter so the activity and the adapter start from the
        // same list.
        this.chatList = new ArrayList<>();
        // This first adapter starts empty and is replaced after the history arrives.
        this.chatAdapter = new ChatAdapter(mActivity, this.chatList, v -> requestPhotoPermission(),v -> requestCameraPermission());
        this.chatRecyclerView.setAdapter(this.chatAdapter);
        // The shared recorder is prepared and its popup bound to this context before any press on
        // hold-to-speak can start a recording.
        AudioRecorder.InstanceHolder.INSTANCE.prepareRecorder();
        AudioRecorder.InstanceHolder.INSTANCE.initPopup(mContext);
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(() -> {
                // If the activity can no longer be used, the spinner stops and nothing is
                // requested.
                if (!OpenUtils.checkActivity(mActivity)) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Passes the current offset: 2 after a full first page, otherwise still 1.
                ChatUtils.refreshChatHistory(mActivity, offset, chatAdapter, chatId, new ChatRequestCallback(HistoryChatActivity.this));//请求历史详细对话列表
            });
        }
        if (this.messageInput != null) {
            this.messageInput.setOnEditorActionListener((textView, actionId, event) -> {
                // Only the IME send action is handled; returning false leaves other actions to
                // their default behaviour.
                if (messageInput == null || actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                String text = messageInput.getText().toString();
                // The field is cleared before sending, and an empty field only shows a toast.
                // Either way the action is consumed.
                if (!TextUtils.isEmpty(text)) {
                    messageInput.setText("");
                    sendText(text);
                } else {
                    AppUtils.showToast(mContext, getString(R.string.message_not_null));
                }
                return true;
            });
        }
        if (this.holdToSpeakView != null) {
            this.holdToSpeakView.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // Without microphone permission, moves are consumed but ignored; the
                        // permission dialog appears only on ACTION_DOWN.
                        if (!PlatformPermissions.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                            return true;
                        }
                        // Sliding off the view marks the press as cancelled (22), and sliding back
                        // on restores it (21). finishVoiceRecord reads this value when recording
                        // ends.
                        if (ChatUtils.isOutsideView(v, event)) {
                            voiceMode = 22;
                        } else {
                            voiceMode = 21;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Without permission no recording starts. A dialog explains why, and its
                        // positive button asks for the permission.
                        if (!PlatformPermissions.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                            ExitDialog dialog = new ExitDialog(mActivity);
                            dialog.title = "提示";
                            dialog.message = getString(R.string.audio_tip);
                            dialog.positiveText = "允许";
                            dialog.positiveAction = () -> ChatUtils.requestAudioPermission(mActivity);
                            dialog.show();
                            return true;
                        }

                        // Resets state for the new press so exactly one of the finish paths can
                        // run finishVoiceRecord.
                        voiceMode = 21;
                        recordingFinished = false;
                        // This callback and ACTION_UP both check recordingFinished, so the finish logic
                        // never runs twice.
                        AudioRecorder.InstanceHolder.INSTANCE.beginRecording(mContext, holdToSpeakView, () -> {
                            if (!recordingFinished) {
                                recordingFinished = true;
                                finishVoiceRecord();
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Cancel and up both end the press; if the recorder callback has already
                    // finished it, this does nothing.
                    case MotionEvent.ACTION_UP:
                        if (!PlatformPermissions.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                            return true;
                        }
                        if (!recordingFinished) {
                            recordingFinished = true;
                            AppUtils.logInfo("按住说话,停止录音");
                            finishVoiceRecord();
                        }
                        break;
                    default:
                        // Other touch actions are not consumed.
                        return false;
                }
                return true;
            });
        }
        ChatUtils.setTouchListener(chatRecyclerView);
        // Any exception thrown while reading the intent or starting the load is logged instead of
        // escaping onCreate.
        try {
            final Intent intent = this.getIntent();
            if (null != intent) {
                this.chatId = intent.getStringExtra("CHAT_ID");
                // Loads page 1 of this chat's messages.
                ChatUtils.loadChatHistory(this, chatId, 1, "历史详细聊天页面->", new ChatListCallback() {
                    @Override
                    public void onLoaded(List<ChatMessage> msgList, List<VAChat.Message> rawList) {
                        // These checks cover a callback that arrives after onDestroy has nulled
                        // the list view and adapter.
                        if(chatRecyclerView !=null && chatAdapter !=null){
                            // An empty page leaves the list and offset untouched.
                            if(msgList.size()>0){
                                if(chatList!=null){
                                    chatList.clear();//消除旧状态的数据
                                }
                                // The page is reversed before it is appended, so the list shows it
                                // in the opposite order to how it arrived.
                                Collections.reverse(msgList);
                                chatList.addAll(msgList);
                                // Example: 20 messages set offset to 2 for the next refresh, while
                                // 15 leave it at 1.
                                if(msgList.size()==20){//满20条才增加页码
                                    offset=2;
                                }

                                AppUtils.logInfo(LogUtils.newBuilder("历史详细聊天页面->请求详细对话列表成功()->offset= ").append(offset).append(",chatList= ").append(chatList.size()).toString());

                                // Posted to the list view so the adapter swap runs on the UI
                                // thread. The new adapter shares chatList and reaches the
                                // permission methods through the static helpers, and the timer
                                // task starts only after it is set.
                                chatRecyclerView.post(() -> {
                                    chatAdapter= new ChatAdapter(mActivity, chatList,view->doRequestPhotoPermission(HistoryChatActivity.this), view->doRequestCameraPermission(HistoryChatActivity.this));
                                    chatRecyclerView.setAdapter(chatAdapter);
                                    new CountDownTimerTask(HistoryChatActivity.this, 1000L, 200L).start();
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Any failure closes the page; a toast shows only when there is a message.
                        if(!TextUtils.isEmpty(errMsg)){
                            AppUtils.showToast(getApplicationContext(),errMsg);
                        }
                        finish();//请求失败则返回上一页面
                    }
                });
            }
        } catch (Throwable th) {
            LogUtils.logException("历史详细聊天页面->请求聊天信息异常 : ", th);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window setup runs on every resume, not just at creation.
        AppUtils.setupWindow(getWindow());
    }
    @Override
    public void onPause(){
        super.onPause();
        // Any playing voice message stops when the page leaves the foreground.
        AudioPlayer.InstanceHolder.INSTANCE.stopPlayback();
    }
    @Override
    public void onDestroy(){
        // Teardown happens before super.onDestroy, so the adapter and the list view let go of this
        // page first.
        ChatAdapter adapter = this.chatAdapter;
        if(adapter!=null){
            // The adapter's activity is cleared so it no longer holds this activity after it is
            // destroyed; appContext is the application's and stays for the main chat list.
            adapter.activity = null;
            // The album and camera callbacks call back into this activity, so they are dropped
            // too.
            adapter.albumCallback = null;
            adapter.cameraCallback = null;
            List<ChatMessage> dataList = adapter.messages;
            // The message list is emptied and detached, so code that reads adapter.messages
            // afterwards sees null.
            if (dataList != null) {
                dataList.clear();
                adapter.messages = null;
            }
            this.chatAdapter=null;
        }
        if(this.chatRecyclerView !=null){
            // Detaching the adapter cuts the link between the list view and the adapter.
            this.chatRecyclerView.setAdapter(null);
            this.chatRecyclerView=null;
        }
        //销毁避免内存泄露
        super.onDestroy();
    }

    /**
     * A missing permission gets an explanation dialog whose positive button makes the request;
     * otherwise the request is made at once. Both paths hand PlatformPermissions.request a fresh
     * CameraCaptureCallback.
     */
    public final void requestCameraPermission() {
        if (!PlatformPermissions.isHasPermission(getApplicationContext(), Manifest.permission.CAMERA)) {
            ExitDialog dialog = new ExitDialog(mActivity);
            dialog.title = "提示";
            dialog.message = getString(R.string.camera_tip);
            dialog.positiveText = "允许";
            dialog.positiveAction = () -> PlatformPermissions.request(this, new CameraCaptureCallback(HistoryChatActivity.this), Manifest.permission.CAMERA);
            dialog.show();
        } else {
            PlatformPermissions.request(this, new CameraCaptureCallback(HistoryChatActivity.this), Manifest.permission.CAMERA);
        }
    }

    /**
     * Same flow as requestCameraPermission, for READ_EXTERNAL_STORAGE with a PhotoPickCallback.
     */
    public final void requestPhotoPermission() {
        if (!PlatformPermissions.isHasPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ExitDialog dialog = new ExitDialog(mActivity);
            dialog.title = "提示";
            dialog.message = getString(R.string.photo_tip);
            dialog.positiveText = "允许";
            dialog.positiveAction = () -> PlatformPermissions.request(this, new PhotoPickCallback(HistoryChatActivity.this), Manifest.permission.READ_EXTERNAL_STORAGE);
            dialog.show();
        } else {
            PlatformPermissions.request(this, new PhotoPickCallback(HistoryChatActivity.this), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Runs once per press, from either the recorder callback or ACTION_UP/ACTION_CANCEL, guarded
     * by recordingFinished.
     */
    public final void finishVoiceRecord() {
        AudioRecorder recorder = AudioRecorder.InstanceHolder.INSTANCE;
        // Pending warning and stop tasks are removed so neither fires after recording is
        // finished here.
        AudioRecorder.HandlerHolder.HANDLER.removeCallbacks(recorder.warningTask);
        AudioRecorder.HandlerHolder.HANDLER.removeCallbacks(recorder.stopTask);
        // The recorder hands back the file URI and a duration, which is compared against one
        // second below.
        AudioRecorder.InstanceHolder.INSTANCE.dispatchFinishRecording(mActivity, (recordUri, duration) -> {
            // A press that ended outside the view (22) discards the recording. Every other press
            // resets voiceMode to 23 and tries to send.
            if (voiceMode == 22) {
                AppUtils.logInfo("录音取消,不上传文件");
                voiceMode = 23;
                AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordUri);
            } else {
                voiceMode = 23;
                if (recordUri != null) {
                    final File file = new File(recordUri.getPath());
                    if (file.exists()) {
                        // Without a network, the press ends with a toast and no upload.
                        if (!AppUtils.isNetworkAvailable(mContext)) {
                            AppUtils.showToast(mContext, ErrorResult.netErrorMsg());
                            return;
                        }
                        // Recordings under one second are deleted and not sent. For example,
                        // duration 0 is dropped and duration 1 goes on to upload.
                        if (duration < 1) {
                            AppUtils.showToast(mContext, "说话时间太短");//少于1秒不发送
                            AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordUri);
                            return;
                        }
                        // Reading and uploading run on the shared executor, off the UI thread. The
                        // loading indicator is dismissed in finally, whatever the outcome.
                        AccountManager.getExecutor().submit(() -> {
                            try {
                                AccountManager.showLoading(mActivity);
                                AppUtils.logInfo("历史详细聊天页面->开始上传语音文件,语音时长 : " + duration + " 秒");
                                final byte[] fileToBytes = ChatUtils.readFileBytes(file);
                                // An empty or unreadable file is reported and deleted rather than
                                // uploaded.
                                if (null != fileToBytes && fileToBytes.length > 0) {
                                    final FileInfo fileInfo = new FileInfo(file.getName(), file.length());
                                    // Once the upload returns its URL and MD5, the send moves back
                                    // to the UI thread because sendMessage changes views. The text
                                    // is empty, and the local URI goes along so onMessageSent can
                                    // delete it.
                                    ChatUtils.uploadVoice(mActivity, fileToBytes, fileInfo, duration,
                                            (voiceUrl, voiceMd5) -> runOnUiThread(() -> sendMessage("", recordUri, voiceUrl, voiceMd5, duration)));
                                } else {
                                    AppUtils.logInfo("历史详细聊天页面->消息发送失败,语音文件转bytes为空");
                                    AppUtils.showToast(mContext, getString(R.string.record_send_error));
                                    AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordUri);
                                }
                            } catch (Throwable th) {
                                AppUtils.logInfo("历史详细聊天页面->实际发送消息时出现异常 : " + th);
                                AppUtils.showToast(mContext, getString(R.string.record_send_error));
                                AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordUri);
                            } finally {
                                AccountManager.dismissLoading();
                            }
                        });
                    } else {
                        AppUtils.showToast(mContext, "语音消息录制失败");
                    }
                } else {
                    AppUtils.showToast(mContext, "语音消息创建失败");
                }
            }
        });
    }

    /**
     * Static helpers let callbacks and adapter listeners call the instance methods on a given
     * activity.
     */
    public static void doClearPhoto(HistoryChatActivity activity) {
        activity.clearPhoto();
    }

    public static void doRequestCameraPermission(HistoryChatActivity activity) {
        activity.requestCameraPermission();
    }

    public static void doRequestPhotoPermission(HistoryChatActivity activity) {
        activity.requestPhotoPermission();
    }

    public final void sendText(String text) {
        // A text send carries no recording, an empty voice url and MD5, and duration 0.
        sendMessage(text, null, "", "", 0);
    }

    public final void showSelectedImage(Uri photoUri) {
        // The image is loaded into the photo panel. On success the image message and its URL are
        // kept for the next send.
        ChatUtils.loadImagePreview(HistoryChatActivity.this, photoUri, "历史详细聊天页面->", photoParentLayout, photoLayout, photoTipParent, photoView, new ChatCallback() {
            @Override
            public void onImageReady(ChatMessage message, String uploadedUrl) {//选择图片后
                selectedImage = message;
                imageUrl = uploadedUrl;
                // The hint changes only in text mode (12); sendMessage later puts back the default
                // hint.
                if (messageInput != null && inputMode == 12) {
                    messageInput.setHint(getString(R.string.chat_select_img_hit));
                }
            }

            @Override
            public void onFailed() {
                // A failed preview clears the panel and any earlier selection.
                doClearPhoto(HistoryChatActivity.this);
            }
        });
    }

    /**
     * Empties the preview and forgets the selection; onActivityResult calls it before each new
     * pick so an older image is not sent by mistake.
     */
    public final void clearPhoto() {
        if (photoView != null) {
            photoView.setImageResource(0);
        }
        AppUtils.collapseView(photoParentLayout);//清除图片后
        AppUtils.collapseView(photoLayout);//清除图片后
        AppUtils.collapseView(photoTipParent);//清除图片后

        if (selectedImage != null) {
            selectedImage = null;
        }

        // A null imageUrl is left null; any other value is reset to empty.
        if (imageUrl != null) {
            imageUrl = "";
        }
    }

    /**
     * recordUri is set only for voice sends and is deleted once the message is sent. Text sends
     * pass an empty voiceUrl and voiceMd5 with duration 0.
     */
    public final void sendMessage(String inputText, final Uri recordUri, String voiceUrl, String voiceMd5,int duration) {
        // Returns before any view changes, so a send while offline leaves the screen as it was.
        if (!AppUtils.isNetworkAvailable(this)) {//无网络时提示
            AppUtils.showToast(this, ErrorResult.netErrorMsg());
            return;
        }

        //显示停止接收按钮
        AppUtils.showView(stopReceiveButton);

        // Hides the switch button that matches the current mode; finishReceive shows the same one
        // again.
        if (inputMode == 11) {//隐藏切换按钮
            AppUtils.hideView(textInputButton);
        } else {
            AppUtils.hideView(audioInputButton);
            if (null != messageInput) {
                messageInput.setHint(getString(R.string.chat_default_hit));
            }
        }
        // Refresh stays off while a reply is being received, so the history is not reloaded
        // mid-reply.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);//取消下拉刷新
        }
        if (photoView != null) {
            photoView.setImageResource(0);//取消图片模式
        }
        // Only the panel is collapsed here. selectedImage and imageUrl are passed to
        // sendChatMessage and cleared in onMessageSent.
        AppUtils.collapseView(photoParentLayout);
        AppUtils.collapseView(photoLayout);
        AppUtils.collapseView(photoTipParent);
        //网络请求逻辑
        ChatUtils.sendChatMessage(HistoryChatActivity.this, chatList, chatRecyclerView,
                this.chatId,inputText, selectedImage, imageUrl,voiceUrl, voiceMd5, duration, new SendCallback() {
                    @Override
                    public void onMessageSent() {
                        if (selectedImage != null) {
                            selectedImage = null;
                        }

                        if (imageUrl != null) {
                            imageUrl = "";
                        }

                        // recordUri is null here for text and image sends.
                        AudioRecorder.InstanceHolder.INSTANCE.deleteRecording(recordUri);
                    }

                    @Override
                    public void onSuccess() {
                        AppUtils.logDebug("历史详细聊天页面->服务器返回的内容已读取完成");
                        if (null != activeRequest) {
                            activeRequest = null;
                        }
                        // Puts back the idle buttons once the whole reply has been read.
                        finishReceive();
                    }

                    @Override
                    public void onRequestCreated(ChatRequest request) {
                        activeRequest = request;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out of the picker or camera,
        // is only logged.
        if (resultCode != RESULT_OK) {
            try {
                AppUtils.logInfo("历史详细聊天页面->打开相册或相机返回失败,resultCode = " + resultCode);
            } catch (Throwable th) {
                LogUtils.logException("历史详细聊天页面->打开相册或相机返回异常 : ", th);
            }
            return;
        }

        // Request 6662 takes the album branch and 6661 the camera branch; any other code is
        // ignored.
        if (requestCode == 6662) {//相册
            try {
                clearPhoto();
                // The album returns the image as the intent's data URI; a missing URI shows a
                // failure toast.
                if (null != data && null != data.getData()) {
                    final Uri photoUri = data.getData();
                    AppUtils.logInfo("历史详细聊天页面->相册选择图片返回信息:" + photoUri);
                    showSelectedImage(photoUri);
                } else {
                    AppUtils.showToast(mContext, getString(R.string.photo_failed));
                }
            } catch (Throwable th) {
                LogUtils.logException("历史详细聊天页面->打开相册或相机返回异常 : ", th);
            }
        } else if (requestCode == 6661) {//拍照
            try {
                clearPhoto();
                // The camera result is read from cameraImagePath, not from the intent, and turned
                // into a URI by AppUtils.getUriForFile.
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    final Uri photoUri = AppUtils.getUriForFile(mContext, new File(cameraImagePath));
                    if (null != photoUri) {
                        // realPath is only logged.
                        final String realPath = photoUri.getPath();//通过uri获取相片地址
                        AppUtils.logInfo("历史详细聊天页面->拍照返回的图片路径:" + realPath);
                        showSelectedImage(photoUri);
                    } else {
                        AppUtils.showToast(mContext, getString(R.string.camera_failed));
                    }
                } else {
                    AppUtils.showToast(mContext, getString(R.string.camera_failed));
                }
            } catch (Throwable th) {
                LogUtils.logException("历史详细聊天页面->打开相册或相机返回异常 : ", th);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same exit animation as the back button. If that throws, the key
        // falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
                overridePendingTransition(0, R.anim.app_translate_out);
                return true;
            } catch (Exception e) {

            }
        }

        return super.onKeyDown(keyCode, event);

    }
}
