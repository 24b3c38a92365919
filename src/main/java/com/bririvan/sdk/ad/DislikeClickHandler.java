/*
 * Handles a click on an info-flow ad's dislike control by either reporting a dislike directly or
 * opening a dislike dialog whose callbacks are forwarded to the host's own dislike listener.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.misc.ClickListenerBase;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

public class DislikeClickHandler extends ClickListenerBase {

    public final InfoFlowAdView host;

    public DislikeClickHandler(InfoFlowAdView host) {
        this.host = host;
    }

    @Override
    public void onValidClick(View view) {
        // When the config closes the dialog, no dialog is shown: item 0 goes straight to the
        // listener and the host is destroyed, and the dislike report is sent even when no listener
        // is set.
        if (host.config != null && host.config.isCloseDislikeDialog()) {
            if (host.dislikeListener != null) {
                host.dislikeListener.onItemClick(0, "不感兴趣");
                host.destroy();
            }
            AdActionUtils.reportDislikeAction(host.adData, 101, "星联->信息流->");
        } else {
            AdActionUtils.showDislike(host.context, host.adData, "星联->信息流->", new DMTemplateAd.DislikeAdListener() {
                @Override
                public void onShow() {
                    if (host.dislikeListener != null) {
                        host.dislikeListener.onShow();
                    }
                }

                @Override
                public void onItemClick(int i, String message) {
                    // The host is destroyed only after an item is picked and a listener is
                    // present; onShow and onClose just forward.
                    if (host.dislikeListener != null) {
                        host.dislikeListener.onItemClick(i, message);
                        host.destroy();
                    }
                }

                @Override
                public void onClose() {
                    if (host.dislikeListener != null) {
                        host.dislikeListener.onClose();
                    }
                }
            });
        }
    }
}
