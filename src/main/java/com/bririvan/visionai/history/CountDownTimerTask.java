/*
 * A CountDownTimer that takes a total time and a tick interval. Both onTick and onFinish call
 * AppUtils.refreshList on the activity's list and adapter, so the list is redrawn once per
 * interval and a final time when the time runs out.
 */
package com.bririvan.visionai.history;

import android.os.CountDownTimer;

import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.util.AppUtils;

/**
 * Redraws the history chat list on every tick and once more at the end, while the new adapter's
 * rows settle.
 */
public class CountDownTimerTask extends CountDownTimer {

    public final HistoryChatActivity activity;

    public CountDownTimerTask(HistoryChatActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The activity fields are read on every tick, so an adapter replaced mid-countdown is used
        // from the next tick.
        AppUtils.refreshList(activity.chatRecyclerView, activity.chatAdapter);
    }

    @Override
    public void onFinish() {
        AppUtils.refreshList(activity.chatRecyclerView, activity.chatAdapter);
    }
}
