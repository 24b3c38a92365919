/*
 * Receives the result of a chat pull-to-refresh load for the chat fragment. The success value is
 * the number of items returned; a full page of 20 advances the fragment's page offset, and every
 * outcome stops the refresh spinner.
 */
package com.bririvan.visionai.chat;

import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;

public class ChatRefreshCallback implements Callback {
    /**
     * 外部类对象
     */
    public final ChatFragment fragment;

    public ChatRefreshCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            // A value that is not an Integer throws here and is only logged; the spinner is still
            // stopped after the catch.
            int count = (int) obj;
            // 返回满一页时偏移加一
            if (count == 20) {
                // For example, with offset 2, a reply of 20 makes it 3, while a reply of 7 leaves
                // it at 2.
                fragment.offset++;
            }
            AppUtils.logError("对话页面->收到数据刷新,返回个数=" + obj + " ,offset=" + fragment.offset);
        } catch (Throwable throwable) {
            LogUtils.logException("下拉刷新->处理服务器返回新增列表个数时异常 : ", throwable);
        }
        // 结束
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(VACommon.StatusCode vaCode, String vaMess) {
        // On error, only the spinner stops; the offset is left unchanged.
        fragment.refreshLayout.setRefreshing(false);
    }
}
