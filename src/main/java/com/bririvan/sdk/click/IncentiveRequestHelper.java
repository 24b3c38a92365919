/*
 * Reports a refused reward: the message is always logged, and it is passed as a false result to
 * the callback when there is one.
 */
package com.bririvan.sdk.click;

import com.bririvan.sdk.reward.RewardCallbackBase;
import com.bririvan.sdk.ui.RewardCallback;
import com.bririvan.visionai.log.LogUtils;

public class IncentiveRequestHelper {

    /**
     * Logs msg; a null callback only gets the log, and a non-null one must be a RewardCallback.
     */
    public static void notifyFailure(IncentiveRequestHelper helper,RewardCallbackBase callback, String msg) {
        LogUtils.logMessage("不发放激励视频奖励 : ", msg);

        if (callback != null) {
           ((RewardCallback) callback).onResult(false,msg);
        }
    }
}
