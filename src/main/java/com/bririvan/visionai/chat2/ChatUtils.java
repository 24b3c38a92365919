/*
 * Runs a chat screen's message flow: it sends user text, image and voice entries, reads the AI
 * reply as a server stream, uploads media, and loads older history into a RecyclerView.
 * sendChatMessage adds the user's entries at once. It then opens a reply stream on the
 * AccountManager executor, queues a placeholder reply in pendingStreams and passes each streamed
 * part to handleStreamResponse, which grows the text through updateStreamText. While a reply
 * streams, its text ends in a " /" marker: tokens go in before the marker, and the marker is
 * removed at the end. loadImagePreview compresses a picked image and uploads it through
 * uploadImage, and refreshChatHistory adds older pages, converted by loadChatHistory, to the top
 * of the list. Entry types used throughout are 1 for an AI reply, 2 for user text, 3 for an image
 * and 4 for voice.
 */
package com.bririvan.visionai.chat2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bririvan.sdk.common.core.PlatformPermissions;
import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.adapter.ChatAdapter;
import com.bririvan.visionai.listener.ChatCallback;
import com.bririvan.visionai.listener.ChatListCallback;
import com.bririvan.visionai.listener.ImageUploadCallback;
import com.bririvan.visionai.listener.SendCallback;
import com.bririvan.visionai.listener.VoiceUploadCallback;
import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.m0.RequestFactory;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAMedia;
import com.bririvan.visionai.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers, with no instance state; the two static fields below are shared by
 * every send in the process.
 */
public class ChatUtils {
    // 缓存正在接收数据的消息列表
    public static List<ChatMessage> pendingStreams = new ArrayList<>(); // 接收消息队列
    /**
     * Counts the streamed tokens whose posted UI step has run, so handleStreamResponse can redraw
     * on every 10th, scroll on every 30th and vibrate on every 60th. sendChatMessage resets it to
     * 0 before and after reading a stream, and all streams share this one counter.
     */
    public static int streamTickCount = 0;
    /**
     * Grows or closes a streaming reply's text around its trailing " /" marker. While streaming,
     * append goes just before the last " /", so "Hel /" plus "lo" gives "Hello /". With bEnd the
     * last " /" is deleted, so "Hello /" becomes "Hello". Empty content is rebuilt from append
     * alone, and the marker is added back unless bEnd, so "Hi" gives "Hi /". Any exception is
     * logged and swallowed, which leaves content as it was. A null message is ignored.
     */
    public static void updateStreamText(ChatMessage newMessage, String append, boolean bEnd){
        if (newMessage != null) {
            try {
                String oldContent = newMessage.content;
                if(!TextUtils.isEmpty(oldContent)) {
                    StringBuilder newContent = new StringBuilder(oldContent);
                    if (bEnd){
                        // 删除最后一个"斜杠"字符
                        int index = newContent.lastIndexOf(" /");
                        if (index != -1) {
                            newContent.delete(index, index+2);
                        }
                        newMessage.content = newContent.toString();
                    }else {
                        // 在最后一个"斜杠"字符前插入文本
                        int index = oldContent.lastIndexOf(" /");
                        // For the first token the content is just " /", so the index is 0 and the
                        // token becomes the whole text: " /" plus "Hi" gives "Hi /".
                        newContent.insert(index, append);
                        newMessage.content = newContent.toString();
                    }
                } else {
                    AppUtils.logError("追加文本时获取到的现有内容为空,重新设置");
                    StringBuilder newContent = new StringBuilder().append(append);
                    newContent.append(bEnd? "" : " /");
                    newMessage.content = newContent.toString();
                }
            } catch (Throwable e) {
                AppUtils.logError("追加服务器返回消息异常 : " + e);
            }
        }
    }

    /**
     * Applies one streamed part to the pending reply whose reqMessageId equals the part's request
     * id; it handles only the first matching type-1 entry, then breaks. needIndex[0] is the
     * adapter position of that reply, shared with sendChatMessage through the one-element array.
     * The text changes on the calling thread, while redraws and scrolling are posted to the
     * RecyclerView's UI thread.
     */
    public static void handleStreamResponse(Context mContext, RecyclerView recyclerView_main, int[] needIndex, RecyclerView.Adapter mAdapter, VAChat.ChatMessageStreamResponse streamResponse) {
        // 查找消息列表，更新响应的消息
        for (int i = 0;i < pendingStreams.size(); i ++) {
            ChatMessage message = pendingStreams.get(i);
            if(message == null || !streamResponse.getReqMessageId().equals(message.reqMessageId)) {
                continue;
            }

            // 只处理 AI 回复消息（类型 1）
            if(message.type != 1) {
                continue;
            }

            // The reply takes the server's reply id from the first part that arrives and keeps it
            // for later parts.
            if (TextUtils.isEmpty(message.msgId)) {
                message.msgId = streamResponse.getReplyMessageId();
            }

            if (!streamResponse.getIsEnd()) {
                String messageToken = streamResponse.getMessageToken();
                // An empty token changes nothing and does not advance streamTickCount.
                if (!TextUtils.isEmpty(messageToken)) {
                    updateStreamText(message, messageToken, false);
                    // Limits UI work. With 25 tokens the row is redrawn at ticks 10 and 20, and
                    // the last five tokens show only at the end-of-stream redraw. The list scrolls
                    // every 30th tick, and the phone gives a 10 ms vibration every 60th.
                    recyclerView_main.post(() -> {
                        streamTickCount++;
                        if(streamTickCount % 10 == 0) {
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(needIndex[0]);
                            }
                        }
                        if(streamTickCount % 30 == 0) {
                            if(recyclerView_main != null) {
                                AppUtils.scrollToBottom(recyclerView_main, mAdapter);
                            }
                        }
                        if(streamTickCount % 60 == 0) {
                            try {
                                if (mContext != null) {
                                    // The Vibrator is fetched once and cached in
                                    // AppUtils.vibrator, so later ticks reuse it.
                                    if (AppUtils.vibrator == null) {
                                        AppUtils.vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    }
                                    if (AppUtils.vibrator != null && AppUtils.vibrator.hasVibrator()) {
                                        // From API 26 a VibrationEffect is used; older versions
                                        // call the millisecond overload. Both vibrate for 10 ms at
                                        // default strength.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            AppUtils.vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
                                        } else {
                                            AppUtils.vibrator.vibrate(10);
                                        }
                                    } else {
                                        AppUtils.logError("收到消息准备震动时,创建的服务对象为空或手机不支持");
                                    }
                                } else {
                                    AppUtils.logError("收到消息准备震动时,context为空");
                                }
                            } catch (Throwable e) {
                                AppUtils.logError("收到消息准备震动时发生异常 : " + e);
                            }
                        }
                    });
                }
            } else {
                // Clearing reqMessageId means later parts with the same non-empty request id no
                // longer match this reply.
                message.reqMessageId = "";
                AppUtils.logInfo("更新文本内容,删除最后的斜杠 : " + message.content);
                updateStreamText(message, "", true);
                // The end redraw runs whatever the tick count is, so tokens held back by the
                // 10-tick throttle always show.
                recyclerView_main.post(() -> {
                    mAdapter.notifyItemChanged(needIndex[0]);
                    AppUtils.scrollToBottom(recyclerView_main, mAdapter);
                });
                // 服务器返回结束，移出列表数据
                pendingStreams.remove(i);
                AppUtils.logInfo("接收消息队列完成的MsgId : " + message.msgId + ",目前还存在 " + pendingStreams.size() + " 消息队列: " + pendingStreams);
            }
            break;
        }
    }

    /**
     * Shows the user's entries at once, then sends the request and reads the AI reply stream on
     * the AccountManager executor. An image entry and the text or voice entry share one generated
     * "om-" id, which is also the reqMessageId of the placeholder reply. Text wins over voice when
     * both are given. The callback gets onMessageSent once the stream has been requested,
     * onRequestCreated with a stop action once the placeholder is shown, and onSuccess after the
     * read loop ends, including after a stop.
     */
    public static void sendChatMessage(Activity activity, ArrayList<ChatMessage> chatList,
                                       RecyclerView recyclerView_main, String chatId, String inputText,
                                       ChatMessage imageMessage, String imageUrl, String voiceUrl, String voiceMd5, int duration,
                                       SendCallback sendCallback) {
        // With no list view or no live activity the call returns with no toast and no callback.
        if(recyclerView_main == null || !OpenUtils.checkActivity(activity)) {
            return;
        }
        try {
            AppUtils.hideKeyboard(recyclerView_main);
            RecyclerView.Adapter mAdapter = recyclerView_main.getAdapter();
            if (chatList == null || mAdapter == null) {
                String errMsg = "发送消息取消 chatList为空 " + (chatList == null) +
                        ",adapter 为空" + (mAdapter == null);
                AppUtils.logError(errMsg);
                AppUtils.showToast(activity, "消息发送失败,资源为空");
                // Every exit path calls onMessageSent and then onSuccess. The caller therefore
                // sees the same sequence whether the send failed or completed.
                if (sendCallback != null) {
                    sendCallback.onMessageSent();
                    sendCallback.onSuccess();
                }
                return;
            }

            // 先生成当前消息的msgId
            String sendMsgId = "om-" + AppUtils.generateId();

            // before is the list size from before this send; the range insert below uses it to
            // count the zero to two entries added.
            int before = chatList.size();
            // 存在图片消息
            if (imageMessage != null) {
                AppUtils.logDebug("发送的消息存在图片,向列表增加图片");
                imageMessage.msgId = sendMsgId;
                chatList.add(imageMessage);
            }

            // 存在文字消息
            if(!TextUtils.isEmpty(inputText)) {
                // 添加文本消息到队列中（类型 2：用户文本）
                ChatMessage message = new ChatMessage(2);
                message.content = inputText;
                message.msgId = sendMsgId;
                chatList.add(message);
            } else if(!TextUtils.isEmpty(voiceUrl)) {
                // 类型 4：用户语音
                ChatMessage message = new ChatMessage(4);
                message.voiceUrl = voiceUrl;
                message.duration = duration;
                message.msgId = sendMsgId;
                chatList.add(message);
            }

            // 通知适配器更新消息列表
            mAdapter.notifyItemRangeInserted(before + 1, chatList.size() - before);
            recyclerView_main.scrollToPosition(mAdapter.getItemCount() - 1);

            // Everything from here on runs on an executor thread; UI changes inside are posted
            // back through the RecyclerView.
            AccountManager.getExecutor().submit(() -> {
                AppUtils.logError("切子线程,开始向服务器发送消息");
                Context mContext = activity.getApplicationContext();
                try {
                    // A one-element array, so the posted runnable can store the reply's adapter
                    // position where handleStreamResponse and the stop action read it. It stays 0
                    // until that runnable has run.
                    int[] needIndex = {0};
                    RecyclerView.Adapter adapter = recyclerView_main != null? recyclerView_main.getAdapter() : null;
                    if(recyclerView_main == null || chatList == null || adapter == null) {
                        String errMsg = "消息发送失败,chatList或recyclerView为空" + (recyclerView_main == null);
                        AppUtils.logError(errMsg);
                        AppUtils.showToast(mContext, "请求失败，请重试");
                        if (sendCallback != null) {
                            sendCallback.onMessageSent();
                            sendCallback.onSuccess();
                        }
                        return;
                    }
                    VAChat.ChatMessageSendRequest request = RequestFactory.InstanceHolder.INSTANCE.buildChatSendRequest(mContext, chatId, sendMsgId, inputText, imageUrl, voiceUrl, voiceMd5, duration);
                    AppUtils.logDebug("发送消息请求参数 : " + request.toString());
                    // The array wraps the stream iterator so the stop action, a lambda that needs
                    // an effectively final capture, can set it to null. The read loop checks it
                    // before hasNext and before next.
                    Iterator<VAChat.ChatMessageStreamResponse>[] chatRequest = new Iterator[]{AppUtils.getService().sendChatMessageStream(request)};
                    // onMessageSent fires as soon as the stream call returns, before any part is
                    // read.
                    if (sendCallback != null) {
                        sendCallback.onMessageSent();
                    }

                    if(chatRequest[0] != null) {
                        // 增加一个临时的消息体，准备接收. It is queued here, before the stream is
                        // read, so the first parts cannot arrive before it and be dropped.
                        ChatMessage newMessage = new ChatMessage(1);
                        newMessage.reqMessageId = sendMsgId;
                        // The placeholder starts as the bare marker, so updateStreamText puts the
                        // first token in front of it.
                        newMessage.content = " /";
                        pendingStreams.add(newMessage);
                        recyclerView_main.post(() -> {
                            chatList.add(newMessage);
                            // After the add, the list size equals the new reply's adapter position
                            // under the index-plus-one rule: 8 entries give position 8 for list
                            // index 7.
                            needIndex[0] = chatList.size();
                            AppUtils.logInfo("接收消息队列增加,目前存在 " + pendingStreams.size() + " 个接收队列: " + pendingStreams);
                            adapter.notifyItemInserted(needIndex[0]);
                            AppUtils.scrollToBottom(recyclerView_main, adapter);
                            if (sendCallback != null) {
                                // The stop action sets the stream reference to null so the read
                                // loop ends at its next check. If the text still ends in the
                                // marker, it strips the marker on the UI thread. When no token has
                                // arrived yet, stripping " /" leaves nothing, so the content stays
                                // " /".
                                sendCallback.onRequestCreated(() -> {
                                    // 停止读取数据流
                                    chatRequest[0] = null;
                                    String curText = newMessage.content;
                                    if (!TextUtils.isEmpty(curText) && curText.endsWith(" /")) {
                                        recyclerView_main.post(() -> {
                                            String modifyText = curText.substring(0, curText.length() - 2);
                                            AppUtils.logInfo("点击停止接收按钮 : " + modifyText);
                                            // 移除结束符号后内容为空时保留原文本
                                            if (!TextUtils.isEmpty(modifyText)) {
                                                newMessage.content = modifyText;
                                            }
                                            adapter.notifyItemChanged(needIndex[0]);
                                            AppUtils.scrollToBottom(recyclerView_main, adapter);
                                        });
                                    }
                                });
                            }
                        });
                        // 根据stream接收服务器推送数据
                        try {
                            // The counter restarts for this stream; the finally block resets it
                            // again.
                            streamTickCount = 0;
                            while (chatRequest[0] != null && chatRequest[0].hasNext()) {
                                try {
                                    // A stop that lands between hasNext and this check skips the
                                    // next call.
                                    if(chatRequest[0] != null){
                                        VAChat.ChatMessageStreamResponse streamResponse = chatRequest[0].next();
                                        if (streamResponse != null) {
                                            handleStreamResponse(mContext, recyclerView_main, needIndex, adapter, streamResponse);
                                        } else {
                                            AppUtils.logError("追加更新内容失败,服务器返回的消息为空");
                                        }
                                    }
                                } catch (Throwable e) {
                                    // An error in one part is logged, and the loop goes back to
                                    // hasNext.
                                    AppUtils.logError("循环读取消息异常 : " + e);
                                }
                            }
                        } catch (Throwable e) {
                            AppUtils.logError("读取数据流消息异常 : " + e);
                        } finally {
                            if (sendCallback != null) {
                                // onSuccess runs however the loop ended: a server end, a stop or
                                // an exception.
                                sendCallback.onSuccess();
                            }
                            streamTickCount = 0;
                        }
                    } else {
                        AppUtils.logError("服务器返回的stream为空,无法读取消息");
                        AppUtils.showToast(mContext, "请求失败，请重试");
                        if (sendCallback != null) {
                            sendCallback.onMessageSent();
                            sendCallback.onSuccess();
                        }
                    }
                } catch (Throwable e) {
                    AppUtils.logError("发送消息异常 : " + e);
                    if (sendCallback != null) {
                        sendCallback.onMessageSent();
                        sendCallback.onSuccess();
                    }
                    AppUtils.showToast(mContext, "消息发送异常");
                }
            });
        } catch (Throwable e) {
            // Catches failures that happen before the work reaches the executor, such as in the
            // list updates above, and reports the same onMessageSent then onSuccess pair.
            if (sendCallback != null) {
                sendCallback.onMessageSent();
                sendCallback.onSuccess();
            }
            AppUtils.logError("发送聊天消息出现异常 : " + e);
            AppUtils.showToast(activity, "消息发送失败");
        }
    }

    /**
     * Uploads compressed image bytes on the calling thread and waits for the answer; on success it
     * passes the URL to imageUploadCallback. A non-success status, or a success with no URL, goes
     * to AppUtils.handleResponseError with a Callback whose onSuccess repeats this upload with the
     * same arguments. A null response or header ends with no callback. The loading indicator is
     * dismissed on every path.
     */
    public static void uploadImage(Activity activity, byte[] compressedBytes, FileInfo fileInfo, ImageUploadCallback imageUploadCallback) {
        try {
            VAMedia.UploadRequest request = RequestFactory.InstanceHolder.INSTANCE.buildImageUploadRequest(activity, fileInfo, compressedBytes);
            AppUtils.logDebug("上传图片请求参数 : " + request.toString());
            VAMedia.UploadResponse response = AppUtils.getService().uploadImage(request);

            if (response != null) {
                AppUtils.logInfo("图片上传完成 : " + response.toString());
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header != null){
                    VACommon.StatusCode code = header.getCode();
                    if (code == VACommon.StatusCode.SUCCESS) {
                        String imageUrl = response.getFileUrl();
                        if (TextUtils.isEmpty(imageUrl)) {
                            // The full-quality URL is used first; the low-quality one is used only
                            // when the first is empty.
                            imageUrl = response.getLowQualityUrl();
                        }

                        if (!TextUtils.isEmpty(imageUrl)) {
                            // 带上宽高信息
                            imageUrl += ("?size=" + response.getImageWidth() + "x" + response.getImageHeight());
                            if (imageUploadCallback != null) {
                                imageUploadCallback.onSuccess(imageUrl);
                            }
                            return;
                        } else {
                            AppUtils.logError("服务器返回的图片url为空,图片上传失败");
                        }
                    }
                    // Reached for a non-success code and for a success with no URL; in the second
                    // case handleResponseError receives SUCCESS as the code.
                    Callback callback = new Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            uploadImage(activity, compressedBytes, fileInfo, imageUploadCallback);
                        }

                        @Override
                        public void onError(VACommon.StatusCode errorCode, String errorMsg) {

                        }
                    };

                    AppUtils.handleResponseError(activity, code, header.getMsg(), "图片上传失败", callback);
                }
            }
        } catch (Throwable e) {
            AppUtils.logError("上传图片异常 : " + e);
            AppUtils.showToast(activity.getApplicationContext(),"图片上传异常");
        } finally {
            AccountManager.dismissLoading();
        }
    }

    /**
     * Works like uploadImage but for audio. The request also carries the duration and goes through
     * the same service upload method. Success needs both a URL and an MD5, which are passed to
     * voiceUploadCallback. Unlike uploadImage, it does not dismiss the loading indicator, and its
     * error text comes from the record_send_error string.
     */
    public static void uploadVoice(Activity context, byte[] compressedBytes, FileInfo fileInfo, int duration,VoiceUploadCallback voiceUploadCallback) {
        try {
            VAMedia.UploadRequest request = RequestFactory.InstanceHolder.INSTANCE.buildAudioUploadRequest(context, fileInfo, compressedBytes, duration);
            AppUtils.logDebug("上传语音文件请求参数 : " + request.toString());
            VAMedia.UploadResponse response = AppUtils.getService().uploadImage(request);
            if (response != null) {
                AppUtils.logInfo("语音文件上传完成 : " + response.toString());
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header != null){
                    VACommon.StatusCode code = header.getCode();
                    if (code == VACommon.StatusCode.SUCCESS) {
                        String url = response.getFileUrl();
                        String md5 = response.getFileMd5();
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                            if (voiceUploadCallback != null) {
                                voiceUploadCallback.onSuccess(url, md5);
                            }
                            return;
                        } else {
                            AppUtils.logError("服务器返回的语音文件url为空,上传失败");
                        }
                    }

                    Callback callback = new Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            uploadVoice(context, compressedBytes, fileInfo, duration,voiceUploadCallback);
                        }

                        @Override
                        public void onError(VACommon.StatusCode errorCode, String errorMsg) {

                        }
                    };

                    AppUtils.handleResponseError(context, code, header.getMsg(), context.getString(R.string.record_send_error), callback);
                }

            }
        } catch (Throwable e) {
            AppUtils.logError("上传语音文件异常 : " + e);
            AppUtils.showToast(context.getApplicationContext(),"语音消息上传异常");
        }
    }

    /**
     * Asks for RECORD_AUDIO through PlatformPermissions. A grant is only logged, a refusal shows
     * the permission_audio_failed toast, and a null activity is only logged.
     */
    public static void requestAudioPermission(Activity activity) {
        if (activity != null) {
            PlatformPermissions.request(activity,
                    new OnPermissionsResult() {
                        @Override
                        public void onSuccess() {
                            AppUtils.logDebug("语音权限申请成功");
                        }

                        @Override
                        public void onFailed() {
                            AppUtils.showToast(activity, activity.getString(R.string.permission_audio_failed));
                        }
                    }, Manifest.permission.RECORD_AUDIO);
        } else {
            AppUtils.logError("Activity为空,无法申请语音权限");
        }
    }

    /**
     * 下拉刷新聊天记录，插入到顶部
     */
    public static void refreshChatHistory(Activity activity, int page, ChatAdapter adapter, String chatId, Callback callback) {
        // Loads the given page through loadChatHistory and adds its entries to the top of the
        // adapter on the UI thread. callback.onSuccess gets the number of server messages in the
        // page, not the number of entries left after de-duplication, and it can run before the
        // posted insert. An empty page is reported through onError. With no chatId or no live
        // activity, nothing is called back.
        try {
            if (!TextUtils.isEmpty(chatId) && OpenUtils.checkActivity(activity)) {
                AppUtils.logInfo("下拉刷新->开始请求聊天列表");
                loadChatHistory(activity, chatId, page, "下拉刷新->", new ChatListCallback() {
                    @Override
                    public void onLoaded(List<ChatMessage> chatList, List<VAChat.Message> messageList) {
                        // 更新列表
                        if (adapter != null && chatList.size() > 0
                                && OpenUtils.checkActivity(activity)) {
                            // Reverses the whole converted page. loadChatHistory lists a user
                            // message's text or voice entry before its image entry, so after the
                            // reversal the image comes first, the same order sendChatMessage adds
                            // them in.
                            Collections.reverse(chatList);
                            activity.runOnUiThread(() -> {
                                try {
                                    if (chatList != null && !chatList.isEmpty()) {
                                        if (adapter.messages != null) {
                                            AppUtils.logInfo("本次刷新回来的对话个数 = " + chatList.size()
                                                    + " ,原始列表个数 : " + adapter.messages.size());
                                            ArrayList<ChatMessage> newList = new ArrayList<>();
                                            // Ids already shown are collected first, with the entry
                                            // type, since a photo and its text share one msgId.
                                            // Batch entries with an empty msgId, an id and type
                                            // already shown, or repeated in this batch are skipped.
                                            HashSet<String> msgIds = new HashSet<>();
                                            for (ChatMessage item : adapter.messages) {
                                                msgIds.add(item.msgId + item.type);
                                            }
                                            AppUtils.logDebug("现有列表中的msgId = " + msgIds);
                                            // 去掉已存在的消息
                                            for (ChatMessage item : chatList) {
                                                if (item != null) {
                                                    String msgId = item.msgId;
                                                    if (!TextUtils.isEmpty(msgId) && !msgIds.contains(msgId + item.type)) {
                                                        newList.add(item);
                                                        msgIds.add(msgId + item.type);
                                                    }
                                                }
                                            }
                                            AppUtils.logInfo("本次刷新回来的对话去重后的个数 = " + newList.size());
                                            adapter.messages.addAll(0, newList);
                                            // Prepended entries start at adapter position 1, under
                                            // the index-plus-one rule.
                                            adapter.notifyItemRangeInserted(1, newList.size());
                                            msgIds.clear();
                                            newList.clear();
                                        } else {
                                            AppUtils.logInfo("页面现在没有数据,添加 " + chatList.size() + " 条数据");
                                            ArrayList<ChatMessage> newList = new ArrayList<>();
                                            // With no list yet, the page is taken whole, with no
                                            // de-duplication, and the adapter redraws everything.
                                            adapter.messages = newList;
                                            newList.addAll(chatList);
                                            adapter.notifyDataSetChanged();
                                        }
                                        AppUtils.logInfo("页面刷新后对话总数: " + adapter.messages.size());
                                    }
                                } catch (Throwable e) {
                                    AppUtils.logError("对话适配器新增数据出现异常 : " + e.toString());
                                }
                            });

                            if (callback != null) {
                                callback.onSuccess(messageList.size());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null, "已加载全部聊天记录");
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(null, errorMsg);
                        }
                    }
                });
            } else {
                AppUtils.logError("下拉刷新->请求详细聊天记录取消,Activity为空或chatId为空: " + TextUtils.isEmpty(chatId));
            }
        } catch (Throwable e) {
            AppUtils.logError("下拉刷新->获取详细聊天数据异常 : " + e);
            if (callback != null) {
                callback.onError(null, "刷新失败");
            }
        }
    }

    /**
     * 加载图片预览图并上传图片
     */
    public static void loadImagePreview(Activity activity
            , Uri imageUri, String tip
            , LinearLayout photoParent, FrameLayout photoLayout, LinearLayout tipTextParent, ImageView photoImage
            , ChatCallback callback) {
        // Reads the picked image, compresses it, shows a rounded preview and uploads it, with the
        // work started on an executor thread. callback.onImageReady gets, on the UI thread, a
        // type-3 message with the bitmap's size and Uri together with the uploaded URL. onFailed
        // comes when compression gives no bytes or when an exception is thrown. An upload that
        // fails inside uploadImage calls neither, because uploadImage handles its own errors.
        if(!OpenUtils.checkActivity(activity)) {
            AppUtils.logError("Activity已销毁,无法加载图片预览图和上传操作");
            if(callback != null) {
                callback.onFailed();
            }
            return;
        }
        // 在子线程读取并压缩图片
        AccountManager.getExecutor().submit(() -> {
            Context mContext = activity.getApplicationContext();
            try {
                // Loading is shown here and dismissed in the finally block below; uploadImage also
                // dismisses it when it returns.
                AccountManager.showLoading(activity);
                // 原图
                Bitmap original = AppUtils.loadBitmap(mContext, imageUri);
                // If the bitmap cannot be loaded, neither onImageReady nor onFailed is called; only
                // the loading indicator is dismissed.
                if (original != null) {
                    // 压缩图片质量
                    byte[] compressedBytes = null;
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Uses JPEG at quality 80 on a 0 to 100 scale. These bytes feed the
                        // upload, while the preview loads the uncompressed bitmap.
                        original.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        compressedBytes = baos.toByteArray();
                    } catch (Throwable e) {
                        AppUtils.logError("图片质量压缩20%异常 : " + e);
                    }

                    if (compressedBytes != null && compressedBytes.length > 0) {
                        // 设置预览图
                        activity.runOnUiThread(() -> {
                            AppUtils.logInfo(tip + "开始设置预览图");
                            if (mContext != null && photoImage != null && original != null) {
                                // 预览原图
                                PreviewLoadCallback previewLoadCallback = new PreviewLoadCallback(
                                        photoParent, photoLayout
                                        , tipTextParent
                                        , mContext
                                );
                                try {
                                    // Applies a center crop, then rounded corners using the
                                    // corners_radius_00 size. dontAnimate shows the image without
                                    // Glide's fade.
                                    RequestOptions requestOptions = new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .priority(Priority.HIGH)
                                            .transform(
                                                    new CenterCrop(),
                                                    new RoundedCorners(mContext.getResources().getDimensionPixelSize(R.dimen.corners_radius_00))
                                            )
                                            .dontAnimate();
                                    Glide.with(mContext)
                                            .load(original)
                                            .apply(requestOptions)
                                            .listener(new SafeErrorLoadListener(previewLoadCallback))
                                            .into(photoImage);
                                } catch (Exception e) {
                                    previewLoadCallback.onFailed("加载圆角图片异常 : " + e);
                                }
                            } else {
                                // With a null context only a log line is written; otherwise a
                                // toast is shown as well, and the log records whether the bitmap
                                // was null.
                                String errMsg = "预览图添加失败," + "context为空";
                                if (mContext != null) {
                                    errMsg = "图片View为空,预览图添加失败," + (original == null);
                                    AppUtils.showToast(mContext, "图片加载失败，请重试");
                                }
                                AppUtils.logError(errMsg);
                            }
                        });
                        // 组成图片消息（类型 3）
                        ChatMessage message = new ChatMessage(3);
                        // The entry takes the width and height of the decoded bitmap; JPEG
                        // compression leaves the pixel dimensions unchanged.
                        message.width = original.getWidth();
                        message.height = original.getHeight();
                        message.uri = imageUri;
                        FileInfo imageFileNameAndSize = FileInfo.fromUri(mContext, imageUri);
                        AppUtils.logInfo(tip + "开始上传图片");
                        // uploadImage runs on this executor thread and blocks until the server
                        // answers; only its success step is posted back to the UI thread.
                        uploadImage(activity, compressedBytes, imageFileNameAndSize, imageUrl -> activity.runOnUiThread(() -> {
                            if(callback != null) {
                                callback.onImageReady(message, imageUrl);
                            }
                        }));
                    } else {
                        AppUtils.logError(tip + "消息发送失败,压缩后的图片bytes为空 : " + (compressedBytes == null));
                        activity.runOnUiThread(() -> {
                            AppUtils.showToast(mContext, mContext.getString(R.string.get_photo_failed));
                            if(callback != null) {
                                callback.onFailed();
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                AppUtils.logError(tip + "实际发送消息时出现异常 : " + e);
                activity.runOnUiThread(() -> {
                    AppUtils.showToast(mContext, mContext.getString(R.string.photo_upload_exception));
                    if(callback != null) {
                        callback.onFailed();
                    }
                });
            } finally {
                AccountManager.dismissLoading();
            }
        });
    }

    /**
     * 请求服务器的聊天记录，转换成列表使用的聊天数据
     */
    public static void loadChatHistory(Activity activity, String chatId, int page, String tip, ChatListCallback callback) {
        // Turns one page of server messages into list entries and passes both lists to
        // callback.onLoaded. The work takes two executor steps: the first builds the response
        // Callback, and the second calls AppUtils.requestChatMessages with it. The second step
        // runs only if the activity is still alive; otherwise the callback is never called.
        if(!OpenUtils.checkActivity(activity) || TextUtils.isEmpty(chatId)) {
            if(callback != null) {
                callback.onError("取消加载");
            }
            return;
        }
        // 发送网络请求加载聊天记录
        AccountManager.getExecutor().submit(() -> {
            try {
                Callback pullDownCallback = new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // 解析返回的消息列表
                        List<VAChat.Message> messageList = (List<VAChat.Message>) data;
                        if(messageList != null && messageList.size() > 0) {
                            AppUtils.logInfo(tip + "请求的详细对话列表个数 : " + messageList.size());
                            ArrayList<ChatMessage> chatList = new ArrayList<>();
                            // 转化消息情况
                            for (int i = 0;i < messageList.size();i ++) {
                                VAChat.Message message = messageList.get(i);

                                if(message == null) {
                                    continue;
                                }
                                // 统一的消息ID
                                String msgId = message.getMessageId();
                                // newMessage holds the image or reply entry and is added after the
                                // text or voice entry, so a user message with a picture and text
                                // gives text first, then image.
                                ChatMessage newMessage = null;
                                // 判断消息类型
                                if (message.getSender() == VAChat.MessageSender.USER) {
                                    // 用户消息
                                    String urlStr = message.getUrl();
                                    // All entries built from one server message share its id; the
                                    // image and its text differ only by type.
                                    if(!TextUtils.isEmpty(urlStr)){
                                        try {
                                            newMessage = new ChatMessage(3);
                                            newMessage.msgId = msgId;
                                            newMessage.url = urlStr;
                                            // 从url中截取图片的宽高
                                            if(urlStr.contains("?size=")) {
                                                // A URL ending "?size=1080x720" gives width 1080 and
                                                // height 720. Digits too large for an int throw
                                                // NumberFormatException, which is caught below, and
                                                // the image entry is still added, without a size.
                                                Pattern pattern = Pattern.compile("\\?size=(\\d+)x(\\d+)");
                                                Matcher matcher = pattern.matcher(urlStr);
                                                if (matcher.find()) {
                                                    int width = Integer.parseInt(matcher.group(1));
                                                    int height = Integer.parseInt(matcher.group(2));
                                                    newMessage.width = width;
                                                    newMessage.height = height;
                                                    AppUtils.logDebug(tip + "从url中截取的图片的尺寸 : " + newMessage);
                                                } else {
                                                    AppUtils.logError(tip + "从url截取图片宽高失败");
                                                }
                                            } else {
                                                AppUtils.logError(tip + "图片url不包含具体宽高");
                                            }
                                        }catch (Exception e) {
                                            AppUtils.logError(tip + "图片url解析宽高异常,Url= " + urlStr + ",异常 : " + e);
                                        }
                                    }

                                    String content = message.getContent();
                                    // Text comes first: a voice entry is built only when the
                                    // content is empty and voice info is present.
                                    if(!TextUtils.isEmpty(content)) {
                                        ChatMessage textMessage = new ChatMessage(2);
                                        textMessage.msgId = msgId;
                                        textMessage.content = content;
                                        chatList.add(textMessage);
                                    } else {
                                        VAChat.VoiceInfo voiceInfo = message.getVoiceInfo();
                                        if(message.hasVoiceInfo()) {
                                            ChatMessage voiceMessage = new ChatMessage(4);
                                            voiceMessage.msgId = msgId;
                                            voiceMessage.voiceUrl = voiceInfo.getUrl();
                                            voiceMessage.duration = voiceInfo.getDuration();
                                            chatList.add(voiceMessage);
                                        }
                                    }
                                } else {
                                    // 服务器回复消息
                                    newMessage = new ChatMessage(1);
                                    newMessage.msgId = msgId;
                                    newMessage.content = message.getContent();
                                }
                                if (newMessage != null) {
                                    chatList.add(newMessage);
                                }
                            }
                            if (callback != null) {
                                callback.onLoaded(chatList, messageList);
                            }
                        } else {
                            // An empty or null page is reported through onError, so callers
                            // receive the end of history as an error message.
                            AppUtils.logInfo(tip + "所有聊天记录已全部加载,暂无历史聊天信息了");
                            if(callback != null) {
                                callback.onError("所有聊天记录已全部加载");
                            }
                        }
                    }

                    @Override
                    public void onError(VACommon.StatusCode errorCode, String errorMsg) {
                        if(callback != null) {
                            callback.onError(errorMsg);
                        }
                    }
                };

                if(OpenUtils.checkActivity(activity)) {
                    AccountManager.getExecutor().submit(() -> AppUtils.requestChatMessages(activity, chatId, page, tip, pullDownCallback));
                }
            } catch (Throwable e) {
                AppUtils.logError("刷新详细聊天记录出现异常 : " + e);
                if (callback != null) {
                    callback.onError("加载异常");
                }
            }
        });
    }

    /**
     * Gives the list a vertical LinearLayoutManager and one SpacingItemDecoration. Item
     * decorations add up in RecyclerView, so a second call adds a second spacing.
     */
    public static void setupChatList(Context context, RecyclerView recyclerView_main) {
        if (recyclerView_main != null) {
            recyclerView_main.setLayoutManager(new LinearLayoutManager(context));
            recyclerView_main.addItemDecoration(new SpacingItemDecoration(context));
        }
    }

    public static void setTouchListener(RecyclerView recyclerView_main) {
        if(recyclerView_main != null) {
            // Every list gets the same shared PassThroughTouchListener.INSTANCE.
            recyclerView_main.setOnTouchListener(PassThroughTouchListener.INSTANCE);
        }
    }

    /**
     * Compares raw screen coordinates with the view's screen position. A touch counts as outside
     * when it is left of the view, right of it, or more than 40 px above its top; a touch below
     * the view never counts. For a view at x 100 and y 500 with width 200, rawX 350 is outside,
     * rawY 470 is inside and rawY 450 is outside.
     */
    public static boolean isOutsideView(View view, MotionEvent ev) {
        int[] l = new int[2];
        view.getLocationOnScreen(l);  // 获取 View 在屏幕上的坐标
        // 不在 View 的范围内
        return ev.getRawX() < l[0] ||
                ev.getRawX() > l[0] + view.getWidth() ||
                ev.getRawY() < l[1] - 40;

    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. An empty file gives an empty array,
     * and an IOException gives null. Both streams are closed in finally, and a failure while
     * closing is ignored.
     */
    public static byte[] readFileBytes(File file) {
        byte[] buffer = null;
        ByteArrayOutputStream outputStream = null;
        FileInputStream fis = null;

        try {
            // 初始化流
            fis = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] bytesBuffer = new byte[1024];
            int bytesRead;

            // 循环读取文件内容
            while ((bytesRead = fis.read(bytesBuffer)) != -1) {
                // Only bytesRead bytes are written on each pass, so a final chunk of 300 bytes
                // adds 300 bytes, not 1024.
                outputStream.write(bytesBuffer, 0, bytesRead);
            }

            // 获取最终的字节数组
            buffer = outputStream.toByteArray();

        } catch (IOException e) {
            // 读取失败时返回 null
        } finally {
            // 关闭流
            try {
                if (fis != null) fis.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
        }

        return buffer;
    }

    /**
     * Hides the keyboard when a touch starts. Returning false leaves the event unconsumed, so the
     * view's other touch handling still runs.
     */
    public static boolean onTouchHideKeyboard(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(v);
        }
        return false;
    }
}
