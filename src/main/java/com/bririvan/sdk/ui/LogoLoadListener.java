/*
 * Reacts to loading the reward video's logo image. On failure it hides the logo view, logs the
 * message and returns true; on success it only logs and returns false.
 */
package com.bririvan.sdk.ui;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;

public class LogoLoadListener implements CoverLoadListener {

    public final RewardVideoPlayActivity activity;

    public LogoLoadListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(String message) {
        PlatformUtils.setGone(activity.logoView);
        PlatformUtils.logError("视频播放器->LOGO 图片加载失败 : " + message);
        return true;
    }

    @Override
    public boolean onSuccess() {
        PlatformUtils.logDebug("视频播放器->LOGO 图片加载成功");
        return false;
    }
}
