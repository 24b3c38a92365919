/*
 * Completes a chat deletion started from ChatHistoryAdapter: on success it removes the chat at the
 * captured position from that day's list, drops the day once its list is empty, refreshes the
 * adapter and signals the empty listener; on error it only dismisses the loading indicator.
 */
package com.bririvan.visionai.adapter;

import android.view.View;

import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;

import java.util.List;

public class DeleteCallback implements Callback {
    public final ChatHistoryAdapter owner;
    public final View view;
    public final List chats;
    public final int position;
    public final int groupPosition;

    public DeleteCallback(ChatHistoryAdapter owner, View view, List chats, int position, int groupPosition) {
        this.owner = owner;
        this.view = view;
        this.chats = chats;
        this.position = position;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onSuccess(Object o) {
        AccountManager.dismissLoading();
        // The list edits and notifyDataSetChanged are posted to the view's UI thread.
        view.post(() -> {
            // 从原列表中删除记录项
            chats.remove(position);
            // 如果某天的聊天历史为空,则删除该天的组记录
            if (chats.isEmpty()) {
                // Because chats is the group's own list, an empty list means the day has no chats
                // left.
                owner.groups.remove(groupPosition);
            }
            owner.notifyDataSetChanged();
            // 如果删除完发现所有历史都已为空,通知监听器
            if (owner.groups.isEmpty()) {
                AppUtils.showToast("所有历史数据已清空");
                if (owner.emptyListener != null) {
                    owner.emptyListener.onEmpty();
                }
            }
            AppUtils.showToast(owner.context, "删除成功");
        });
    }

    @Override
    public void onError(VACommon.StatusCode code, String msg) {
        AccountManager.dismissLoading();
    }
}
