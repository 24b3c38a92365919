package com.bririvan.sdk.ad;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * 信息流窗口焦点变化监听
 */
public class FeedFocusListener implements AdClickCallback {
    public final InfoFlowAdView holder;

    public FeedFocusListener(InfoFlowAdView holder) {
        this.holder = holder;
    }

    @Override
    public void onClick() {
        if (holder.adView != null) {
            // The shake detector is stopped right away. It restarts only when the window regains
            // focus and the shake has not been closed.
            holder.adView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    PlatformUtils.logInfo("信息流======页面焦点发生变化====== " + hasFocus);
                    if (hasFocus) {
                        if (holder.adView != null) {
                            // The listener removes itself on the first focus gain, so the shake
                            // detector restarts at most once through this path.
                            holder.adView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        }
                        if (!holder.shakeClosed) {
                            if (holder.shakeDetector != null) {
                                holder.shakeDetector.start();
                            }
                        }
                    }
                }
            });
            if (holder.shakeDetector != null) {
                holder.shakeDetector.stop();
            }
        }
    }
}
