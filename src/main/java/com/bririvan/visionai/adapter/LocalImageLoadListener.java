/*
 * Receives the outcome of a local image load for one chat row. onSuccess returns false and changes
 * nothing. onFailed logs the row position, the reason and the message's url, hides the image view
 * and returns true. The position includes the header row.
 */
package com.bririvan.visionai.adapter;

import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.chat2.LoadCallback;
import com.bririvan.visionai.util.AppUtils;

public class LocalImageLoadListener implements LoadCallback {
    public final ChatAdapter.ImageViewHolder holder;
    public final ChatMessage message;
    public final int position;

    public LocalImageLoadListener(ChatAdapter.ImageViewHolder imageHolder, int index, ChatMessage msg) {
        this.holder = imageHolder;
        this.position = index;
        this.message = msg;
    }

    @Override
    public boolean onSuccess() {
        return false;
    }

    @Override
    public boolean onFailed(String failedMsg) {
        StringBuilder sb = new StringBuilder("聊天记录第 ");
        sb.append(this.position);
        sb.append(" 条的本地图片加载失败: ");
        sb.append(failedMsg);
        sb.append(" ,url = ");
        sb.append(this.message.url);
        AppUtils.logError(sb.toString());
        AppUtils.hideView(this.holder.image);
        return true;
    }
}
