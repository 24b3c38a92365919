/*
 * Builds an incentive request from the SDK settings, the app's start id, the config's user id,
 * extra and code id, and a new request id, posts it as protobuf bytes and turns the answer into
 * one onResult call. A parsed response with an OK code and isIncentive true gives onResult(true,
 * ""). A refusal passes on the server message, while a parse error and a transport failure pass
 * fixed messages, all through IncentiveRequestHelper.notifyFailure. A null callback gets only the
 * logs.
 */
package com.bririvan.sdk.click;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.Incentive;
import com.bririvan.sdk.common.proto.Status;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.sdk.reward.RewardCallbackBase;
import com.bririvan.sdk.ui.RewardCallback;
import com.bririvan.visionai.log.LogUtils;

import java.util.UUID;

/**
 * Asks the server to confirm the reward of a watched reward video (incentive request) and passes
 * the answer to the reward callback.
 */
public class IncentiveRequestTask implements Runnable {

    public final IncentiveRequestHelper helper;
    public final Context context;
    public final DMAdConfig config;
    public final RewardCallbackBase callback;

    public IncentiveRequestTask(IncentiveRequestHelper helper, Context context, DMAdConfig config, RewardCallbackBase callback) {
        this.helper = helper;
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        // One timestamp feeds both the text and numeric request time, so the two always agree.
        final long requestTime = System.currentTimeMillis();
        final String requestTimeText = PlatformUtils.formatTime(requestTime);
        // A fresh id is made on every run, so rerunning the task sends a new request.
        final String requestId = UUID.randomUUID().toString();
        //构建请求参数
        final Incentive.IncentiveRequest.Builder b = Incentive.IncentiveRequest.newBuilder();
        // The SDK version and debug flag are read from the SdkConfig singleton when the task runs,
        // not when it was built.
        b.setSdkVersion(SdkConfig.getInstance().sdkVersion);
        b.setIsDebug(SdkConfig.getInstance().debug);
        b.setBootUid(PlatformUtils.getStartId(context));
        b.setRequestId(requestId);
        // An untouched config sends empty strings here; protobuf builder setters throw on null.
        b.setUserId(config.getUserId());
        b.setExtra(config.getExtra());
        b.setPackageName(context.getPackageName());
        b.setAdZoneId(config.getCodeId());
        b.setRequestTime(requestTimeText);
        b.setRequestTimeTs(requestTime);
        // The builder is logged before build, so the log shows every field that was set.
        PlatformUtils.logDebug("奖励发放请求参数 : " + b);

        final Incentive.IncentiveRequest request = b.build();
        // Every result reaches the caller through this ResponseCallback; run does nothing after
        // the post.
        HttpRequester.InstanceHolder.instance.post("https://sdk-api.example/incentive", request.toByteArray(), new ResponseCallback() {
            @Override
            public void onSuccess(byte[] body) {
                try {
                    // A body that is not a valid IncentiveResponse throws here and is reported as
                    // a request error.
                    final Incentive.IncentiveResponse response = Incentive.IncentiveResponse.parseFrom(body);
                    PlatformUtils.logInfo("奖励发放服务器请求完成 : " + response.toString());

                    final Status.StatusCode code = response.getCode();
                    // Success needs both an OK code and isIncentive true; either one failing
                    // reports the server msg as a failure.
                    if (code != Status.StatusCode.OK || !response.getIsIncentive()) {
                        PlatformUtils.logError("奖励发放服务器请求失败,StatusCode = " + code);
                        IncentiveRequestHelper.notifyFailure(helper, callback, response.getMsg());
                        return;
                    }

                    // With no callback, a successful reward ends here silently.
                    if (callback == null) {
                        return;
                    }

                } catch (Throwable t) {
                    LogUtils.logException("奖励发放服务器数据解析异常 : ", t);
                    IncentiveRequestHelper.notifyFailure(helper, callback, "请求异常");
                    return;
                }

                // The callback must be a RewardCallback; this cast is outside both try blocks.
                final RewardCallback rewardCallback = (RewardCallback) callback;
                // A throw from the host's own callback is only logged: the reward was granted, so
                // no failure follows the success.
                try {
                    // Reached only after a parsed OK response with isIncentive true and a non-null
                    // callback.
                    rewardCallback.onResult(true, "");
                } catch (Throwable e) {
                    LogUtils.logException("奖励发放服务器数据解析异常 : ", e);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                // The HTTP code is neither logged nor passed on.
                LogUtils.logMessage("奖励发放服务器请求失败 : ", msg);
                // Transport failures pass a fixed message, and the server msg is only logged.
                IncentiveRequestHelper.notifyFailure(helper, callback, "请求失败");
            }
        });

    }
}
