/*
 * Handles a click on the banner's close control in one of two ways, chosen by the banner's config.
 * With the no-dialog option set, the host's dislike listener gets item 0 at once, the banner is
 * released and a dislike action with code 101 is reported. Otherwise AdActionUtils.showDislike
 * shows the reason dialog, and its show, item and close events are passed on to the host's
 * listener.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.misc.ClickListenerBase;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

/**
 * Handles clicks on the banner's close (dislike) control, as DislikeClickHandler does for the
 * info-flow ad.
 */
public class BannerDislikeClickListener extends ClickListenerBase {

    public final BannerAd banner;

    public BannerDislikeClickListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onValidClick(View view) {
        // With isCloseDislikeDialog no dialog is shown: the click counts as item 0 "不感兴趣".
        if (banner.config != null && banner.config.isCloseDislikeDialog()) {
            if (banner.dislikeListener != null) {
                banner.dislikeListener.onItemClick(0, "不感兴趣");
                banner.release();
            }
            AdActionUtils.reportDislikeAction(banner.ad, 101, banner.getAdType());
        } else {
            // In this path only an item choice releases the banner; show and close just forward.
            AdActionUtils.showDislike(banner.context, banner.ad, banner.getAdType(), new DMTemplateAd.DislikeAdListener() {
                @Override
                public void onShow() {
                    if (banner.dislikeListener != null) {
                        banner.dislikeListener.onShow();
                    }
                }

                @Override
                public void onItemClick(int i, String message) {
                    if (banner.dislikeListener != null) {
                        banner.dislikeListener.onItemClick(i, message);
                        banner.release();
                    }
                }

                @Override
                public void onClose() {
                    if (banner.dislikeListener != null) {
                        banner.dislikeListener.onClose();
                    }
                }
            });
        }
    }
}
