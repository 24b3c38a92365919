// Stand-in for the second ad network's SDK (com.kwad.sdk.api): the ads its load manager hands
// back. Each carries the price set for its format (KsAdSDK.setEcpm) and makes plain views (a
// coloured ImageView, TextViews); a click on a view it made, its showing and its closing reach the
// listener the caller registered. Results and timed events are posted to the main thread.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Collections;
import java.util.List;

class StandInAds {
    static final int NO_AD_CODE = 40003;
    // How long a loaded ad may be shown, how long the splash stays and how long the video plays.
    static final long VALID_MILLIS = 30 * 60 * 1000L;
    static final long SPLASH_MILLIS = 5000L;
    static final long VIDEO_MILLIS = 5000L;

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static ImageView colourImage(Context context, int colour) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(new ColorDrawable(colour));
        return image;
    }

    static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    static class LoadManager implements KsLoadManager {
        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            onMain(() -> {
                if (KsAdSDK.failsLoad(KsAdSDK.Format.FEED)) {
                    listener.onError(NO_AD_CODE, "no feed ad");
                } else {
                    // Always a list of exactly one ad, whereas the real SDK can answer a feed
                    // request with several ads.
                    listener.onFeedAdLoad(Collections.singletonList(new FeedAd(scene)));
                }
            });
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            onMain(() -> {
                if (KsAdSDK.failsLoad(KsAdSDK.Format.INTERSTITIAL)) {
                    listener.onError(NO_AD_CODE, "no interstitial ad");
                    return;
                }
                // Reports one ad every time; the real SDK passes the number of ads its server
                // returned.
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new InterstitialAd(scene)));
            });
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            onMain(() -> {
                if (KsAdSDK.failsLoad(KsAdSDK.Format.REWARD_VIDEO)) {
                    listener.onError(NO_AD_CODE, "no reward video ad");
                    return;
                }
                listener.onRequestResult(1);
                List<KsRewardVideoAd> ads = Collections.singletonList(new RewardVideoAd(scene));
                listener.onRewardVideoResult(ads);
                // The video is held in memory, so it is ready as soon as it is loaded.
                listener.onRewardVideoAdLoad(ads);
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            onMain(() -> {
                if (KsAdSDK.failsLoad(KsAdSDK.Format.SPLASH)) {
                    listener.onError(NO_AD_CODE, "no splash ad");
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new SplashAd(scene));
            });
        }
    }

    abstract static class BaseAd {
        final KsAdSDK.Format format;
        final KsScene scene;
        final int ecpm;
        final long loadTime = SystemClock.uptimeMillis();
        boolean shown;

        BaseAd(KsAdSDK.Format format, KsScene scene) {
            this.format = format;
            this.scene = scene;
            this.ecpm = KsAdSDK.ecpmOf(format);
        }

        public int getECPM() {
            return ecpm;
        }

        public void setBidEcpm(int bidEcpm, long highestLossEcpm) {
            // Only records a "FORMAT win price" line for getBidReports, and highestLossEcpm is
            // ignored; the real SDK sends the win notice to the ad network's server.
            KsAdSDK.addBidReport(format + " win " + bidEcpm);
        }

        public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
            // Records the winning price from failedReason, or 0 when it is null, and ignores the
            // reason code; the real SDK sends the loss notice to its server instead.
            KsAdSDK.addBidReport(format + " loss " + (failedReason != null ? failedReason.winEcpm : 0));
        }

        /** An ad is shown once, within its validity. */
        public boolean isAdEnable() {
            return !shown && SystemClock.uptimeMillis() - loadTime < VALID_MILLIS;
        }
    }

    static class FeedAd extends BaseAd implements KsFeedAd {
        AdInteractionListener listener;
        View feedView;

        FeedAd(KsScene scene) {
            super(KsAdSDK.Format.FEED, scene);
        }

        @Override
        public void render(AdRenderListener renderListener) {
            // Rendering always succeeds here and never calls onAdRenderFailed, as the real SDK
            // can; the view is built from the context saved at init, not one the caller passes.
            onMain(() -> renderListener.onAdRenderSuccess(getFeedView(KsAdSDK.context)));
        }

        /** One view per ad: later calls return the view made first. */
        @Override
        public View getFeedView(Context context) {
            if (feedView != null) {
                return feedView;
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.DKGRAY);
            int height = scene.height > 0 ? scene.height
                    : scene.width > 0 ? scene.width * 9 / 16 : ViewGroup.LayoutParams.WRAP_CONTENT;
            root.addView(colourImage(context, 0xFFFF7A45),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.addView(text(context, "Feed ad"),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView dislike = text(context, "×");
            dislike.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            });
            bar.addView(dislike);
            root.addView(bar);
            root.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            feedView = root;
            return root;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        }
    }

    static class InterstitialAd extends BaseAd implements KsInterstitialAd {
        AdInteractionListener listener;

        InterstitialAd(KsScene scene) {
            super(KsAdSDK.Format.INTERSTITIAL, scene);
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        /** Shows the ad in a dialog over the activity: a tap on the image is a click, × closes. */
        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            // The config is ignored here, and no video callback (onVideoPlayStart, onVideoPlayEnd,
            // onVideoPlayError, onSkippedAd) ever fires, whereas the real SDK can play a video
            // interstitial and report those events.
            shown = true;
            Dialog dialog = new Dialog(activity);
            FrameLayout content = new FrameLayout(activity);
            ImageView image = colourImage(activity, 0xFF2E7D32);
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            content.addView(image, new FrameLayout.LayoutParams(600, 900));
            TextView close = text(activity, "×");
            close.setOnClickListener(v -> dialog.dismiss());
            content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog.setContentView(content);
            dialog.setOnShowListener(d -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            dialog.setOnDismissListener(d -> {
                if (listener != null) {
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            });
            dialog.show();
        }
    }

    static class RewardVideoAd extends BaseAd implements KsRewardVideoAd {
        RewardAdInteractionListener listener;

        RewardVideoAd(KsScene scene) {
            super(KsAdSDK.Format.REWARD_VIDEO, scene);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Plays the video full screen in a dialog over the activity. Watching it to the end
         * (VIDEO_MILLIS) earns the reward; "Skip" jumps to the end without it, a tap on the video
         * is a click and × closes the page.
         */
        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            shown = true;
            Handler handler = new Handler(Looper.getMainLooper());
            long[] startTime = new long[1];
            // The reward comes only from this timer; onRewardStepVerify, onExtraRewardVerify and
            // onVideoPlayError are never called here, though the real SDK can call them.
            Runnable playEnd = () -> {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            };
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout content = new LinearLayout(activity);
            // showLandscape only lays the children out in a row here; the real SDK turns the ad
            // page itself to landscape.
            content.setOrientation(config != null && config.showLandscape
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            ImageView video = colourImage(activity, 0xFF6A1B9A);
            video.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            content.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView skip = text(activity, "Skip");
            skip.setOnClickListener(v -> {
                handler.removeCallbacks(playEnd);
                if (listener != null) {
                    listener.onVideoSkipToEnd(SystemClock.uptimeMillis() - startTime[0]);
                }
            });
            content.addView(skip);
            TextView close = text(activity, "×");
            close.setOnClickListener(v -> dialog.dismiss());
            content.addView(close);
            dialog.setContentView(content);
            dialog.setOnShowListener(d -> {
                startTime[0] = SystemClock.uptimeMillis();
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
                handler.postDelayed(playEnd, VIDEO_MILLIS);
            });
            dialog.setOnDismissListener(d -> {
                handler.removeCallbacks(playEnd);
                if (listener != null) {
                    listener.onPageDismiss();
                }
            });
            dialog.show();
        }
    }

    static class SplashAd extends BaseAd implements KsSplashScreenAd {

        SplashAd(KsScene scene) {
            super(KsAdSDK.Format.SPLASH, scene);
        }

        /**
         * A full-size image with a "Skip" button. Showing starts when the view is attached and
         * ends after SPLASH_MILLIS; a tap on the image is a click.
         */
        @Override
        public View getView(Context context, SplashScreenAdInteractionListener listener) {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable showEnd = listener::onAdShowEnd;
            FrameLayout root = new FrameLayout(context);
            ImageView image = colourImage(context, 0xFF1565C0);
            image.setOnClickListener(v -> listener.onAdClicked());
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = text(context, "Skip");
            skip.setOnClickListener(v -> {
                handler.removeCallbacks(showEnd);
                listener.onSkippedAd();
            });
            root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    listener.onAdShowStart();
                    handler.postDelayed(showEnd, SPLASH_MILLIS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(showEnd);
                }
            });
            return root;
        }
    }
}
