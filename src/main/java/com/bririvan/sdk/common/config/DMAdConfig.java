/*
 * Carries one ad request's settings from the host to the loaders: the slot id, the template size,
 * the dislike and close behaviour, the reward length and the reward callback parameters. Only some
 * fields have setters; the rest keep their defaults unless the public fields are written directly.
 */
package com.bririvan.sdk.common.config;

import java.util.UUID;

/**
 * Per-request ad settings. The setters return this config so calls can be chained.
 */
public class DMAdConfig {
    /*广告位ID*/
    public String codeId = "";
    /*本次请求的ID, 每个配置对象生成一次*/
    public String requestId = UUID.randomUUID().toString();
    /*模板View宽高, 单位dp, 0表示不指定*/
    public float viewWidth = 0;
    public float viewHeight = 0;
    /*点击不喜欢按钮时不展示原因弹窗,直接关闭*/
    public boolean closeDislikeDialog = false;
    /*插屏广告点击后关闭弹窗*/
    public boolean interactionAdClickCloseDialog = false;
    /*激励视频发放奖励需要播放的秒数*/
    public int rewardTime = 30;
    /*激励视频服务端回调参数*/
    public String userId = "";
    public String extra = "";

    public String getCodeId() {
        return codeId;
    }

    public DMAdConfig setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    /**
     * Both sizes are in dp, and 0 leaves that side unspecified; for example, (360, 0) fixes only
     * the width.
     */
    public DMAdConfig setTemplateViewSize(float width, float height) {
        this.viewWidth = width;
        this.viewHeight = height;
        return this;
    }

    public boolean isCloseDislikeDialog() {
        // Read by the banner dislike listener: true skips the reason dialog and reports item 0
        // directly.
        return closeDislikeDialog;
    }

    public DMAdConfig setCloseDislikeDialog(boolean closeDislikeDialog) {
        this.closeDislikeDialog = closeDislikeDialog;
        return this;
    }

    public boolean isInteractionAdClickCloseDialog() {
        return interactionAdClickCloseDialog;
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }
}
