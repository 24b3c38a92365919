/*
 * Passes a reward result to the shared reward listener. A non-empty message is wrapped in a Bundle
 * under the key "message"; otherwise null is passed.
 */
package com.bririvan.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.reward.RewardCallbackBase;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

/**
 * <p>文件描述： 发放奖励回调
 *
 */
public class RewardCallback implements RewardCallbackBase {

    /**
     * The activity argument is accepted but not kept.
     */
    public RewardCallback(RewardVideoPlayActivity activity) {
    }

    @Override
    public void onResult(boolean serverConfirmed, String message) {
        Bundle reward = null;
        if (!TextUtils.isEmpty(message)) {
            reward = new Bundle();
            reward.putString("message", message);
        }
        DMTemplateAd.RewardAdListener listener = RewardVideoPlayActivity.rewardAdListener;
        if (listener != null) {
            listener.onRewardArrived(serverConfirmed, reward);
        }
    }
}
