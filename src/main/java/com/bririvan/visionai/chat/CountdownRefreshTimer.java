/*
 * Redraws the chat fragment's message list on every tick of a countdown and once more when it
 * ends, by passing the fragment's RecyclerView and adapter to AppUtils.refreshList.
 */
package com.bririvan.visionai.chat;

import android.os.CountDownTimer;

import com.bririvan.visionai.util.AppUtils;

public class CountdownRefreshTimer extends CountDownTimer {
    /**
     * 外部类对象
     */
    public final ChatFragment owner;

    public CountdownRefreshTimer(ChatFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AppUtils.refreshList(owner.recyclerView, owner.adapter);
    }

    @Override
    public void onFinish() {
        AppUtils.refreshList(owner.recyclerView, owner.adapter);
    }
}
