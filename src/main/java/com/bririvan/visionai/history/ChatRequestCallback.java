/*
 * Handles the result of loading older messages on the history chat page. It advances the
 * activity's offset only when exactly 20 messages came back; a shorter page leaves offset
 * unchanged. Both the success and the error path stop the refresh spinner.
 */
package com.bririvan.visionai.history;

import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.util.AppUtils;

/**
 * Result of a pull-to-refresh on the history chat page: a full page of 20 older messages moves
 * the offset on to the next page. The spinner stops either way.
 */
public class ChatRequestCallback implements Callback {

    public final HistoryChatActivity activity;

    public ChatRequestCallback(HistoryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            // obj is the number of messages the page returned.
            int count = (int) obj;
            if (count == 20) {
                activity.offset++;
            }
            AppUtils.logInfo("历史详细聊天页面->收到数据刷新,返回个数=" + obj + " ,offset=" + activity.offset);
        } catch (Throwable throwable) {
            LogUtils.logException("历史详细聊天页面->处理服务器返回新增列表个数时异常 : ", throwable);
        }
        // This sits outside the try, so the spinner stops even when the count cannot be read.
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(VACommon.StatusCode code, String msg) {
        activity.refreshLayout.setRefreshing(false);
    }
}
