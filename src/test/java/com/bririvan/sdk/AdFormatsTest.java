/*
 * Robolectric tests that load each ad format through DMAdSdk against StandIns.ads and then drive
 * it the way a user would. setUp starts StandIns, turns on server-confirmed rewards and then
 * starts the SDK, in that order. Most tests record callbacks into events and compare the whole
 * list, so both the order and the count of callbacks are checked. Tests that change server or
 * config settings restore them in finally blocks. The reward video tests share rewardPlayer, which
 * loads the ad, shows it and builds the player activity from the intent it started.
 */
package com.bririvan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.infoflow.RewardAdLoader;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.nativead.DMLoadNativeAdListener;
import com.bririvan.sdk.platform.interfaces.nativead.DMNativeAd;
import com.bririvan.visionai.R;
import com.bririvan.visionai.StandIns;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.ui.activity.SplashActivity;
import com.bririvan.visionai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.List;

/** Each DMAdSdk load against the stand-in ad server, shown, clicked and closed. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends AdTestSupport {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Reward videos are confirmed by the server (incentive request); set before the config is asked.
        StandIns.ads.setServerReward(true);
        startSdk();
    }

    @Test
    public void splashInTheAppShowsCountsDownAndSkipGoesOnToLogin() throws Exception {
        // Accepted before SplashActivity is built, so its setup already sees the choice as made.
        AppUtils.setPrivacyAccepted(activity, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 10 s for both a view in the ad container and an impression report.
        assertTrue(StandIns.idleUntil(() -> splash.adContainer.getChildCount() > 0
                && !StandIns.ads.hits("/track/imp").isEmpty(), 10000));
        assertNotNull(((ImageView) splash.adContainer.findViewById(R.id.dm_ads_splash_img)).getDrawable());
        TextView skip = splash.adContainer.findViewById(R.id.dm_ads_splash_skip);
        // The skip label must be visible and be the fixed text followed by a single countdown
        // digit.
        assertTrue(skip.isShown() && skip.getText().toString().matches("跳过 \\d"));
        skip.performClick();
        // Skipping must lead on to MainActivity within 20 s.
        assertNotNull(StandIns.follow(splash, MainActivity.class, 20000));
    }

    @Test
    public void bannerRendersShowsClicksAndCloses() throws Exception {
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadBannerAdTemplate(activity,
                new DMAdConfig().setCodeId(SLOT).setCloseDislikeDialog(true), templateLoader(ad));
        assertTrue(events.toString(), await("render"));
        View view = ad[0].getTemplateView();
        attach(view);
        assertTrue(events.toString(), await("show"));
        // The banner image arrives after show, so it is polled for up to 5 s.
        assertTrue(StandIns.idleUntil(() -> ((ImageView) view.findViewById(R.id.dm_ads_banner_img)).getDrawable() != null, 5000));
        tap(view.findViewById(R.id.dm_ads_banner_layout));
        view.findViewById(R.id.dm_ads_banner_close).performClick();
        // Exactly render, show, click and close, once each and in this order.
        assertEquals("[render, show, click, close]", events.toString());
    }

    @Test
    public void bannerAndFeedWhoseImageFailsReportOnlyTheRenderFailure() throws Exception {
        // Every image the server sends is broken until finally turns this off again.
        StandIns.ads.setBrokenImages(true);
        try {
            DMAdSdk.getInstance().loadBannerAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), templateLoader(new DMTemplateAd[1]));
            DMAdSdk.getInstance().loadFeedAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), templateLoader(new DMTemplateAd[1]));
            // One event from each of the two loads.
            assertTrue(events.toString(), StandIns.idleUntil(() -> events.size() == 2, 10000));
            // The extra 500 ms lets any later callback arrive; every recorded event must still be
            // a renderFail.
            StandIns.settle(500);
            assertTrue(events.toString(), events.stream().allMatch(event -> event.startsWith("renderFail")));
        } finally {
            StandIns.ads.setBrokenImages(false);
        }
    }

    @Test
    public void feedWhoseSlotOptionHasNoTagRendersTheLeftLayout() throws Exception {
        // Waits for the config to fill mediaOptionList, so the saved list is the real one to
        // restore.
        assertTrue(StandIns.idleUntil(() -> !AdConfig.mediaOptionList.isEmpty(), 10000));
        List<Config.MediaOption> options = AdConfig.mediaOptionList;
        // A single option for SLOT with template 20005 and no tag set.
        AdConfig.mediaOptionList = Collections.singletonList(Config.MediaOption.newBuilder().setAdpId(SLOT).setTemplateId(20005).build());
        try {
            DMTemplateAd[] ad = new DMTemplateAd[1];
            DMAdSdk.getInstance().loadFeedAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), templateLoader(ad));
            assertTrue(events.toString(), await("render"));
            assertNotNull(ad[0].getTemplateView().findViewById(R.id.dm_ads_feed_layout));
        } finally {
            AdConfig.mediaOptionList = options;
        }
    }

    @Test
    public void feedInTheMinePageShowsAndGoesOnDislike() throws Exception {
        // MainActivity loads its own feed ad into the mine page container during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = main.findViewById(R.id.mine_feed_ad_layout);
        // Up to 10 s for the ad view to be added and its impression reported.
        assertTrue(StandIns.idleUntil(() -> container.getChildCount() > 0
                && !StandIns.ads.hits("/track/imp").isEmpty(), 10000));
        assertTrue(StandIns.texts().toString(), StandIns.texts().contains("Feed ad for VisionAI"));
        // Closing the feed must empty its container.
        container.findViewById(R.id.dm_ads_feed_close).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdGivesItsMaterialAndReportsShowAndClick() throws Exception {
        TextView view = new TextView(activity);
        DMAdSdk.getInstance().loadFeedNativeAd(activity, new DMAdConfig().setCodeId(SLOT), new DMLoadNativeAdListener() {
            public void onSuccess(DMNativeAd ad) {
                // The title comes from the native material; the final assertion checks it against
                // the server's text.
                view.setText(ad.getNativeResponse().getTitle());
                // The view is both the ad view and its only clickable view, so tap(view) below
                // must yield click.
                ad.registerNativeAdInteraction(activity, view, Collections.singletonList(view), new DMNativeAd.NativeAdListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                });
                // loaded is added after registration, so the events list starts with it.
                events.add("loaded");
            }
            public void onFailed(int code, String message) { events.add("failed " + message); }
        });
        assertTrue(events.toString(), await("loaded"));
        attach(view);
        assertTrue(events.toString(), await("show"));
        tap(view);
        assertEquals("[loaded, show, click]", events.toString());
        assertEquals("Feed ad for VisionAI", view.getText().toString());
    }

    @Test
    public void interstitialShowsInADialogClicksAndCloses() throws Exception {
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadInteractionAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), templateLoader(ad));
        assertTrue(events.toString(), await("render"));
        ad[0].showInteractionAd(activity);
        assertTrue(events.toString(), await("show"));
        // The dialog is the most recent window.
        View dialog = StandIns.windows().get(StandIns.windows().size() - 1);
        tap(dialog.findViewById(R.id.dm_ads_interaction_layout));
        dialog.findViewById(R.id.dm_ads_interaction_close).performClick();
        assertEquals("[render, show, click, close]", events.toString());
        StandIns.settle(100);
        // After the close only one window is left, so the dialog's window was removed.
        assertEquals(1, StandIns.windows().size());
    }

    @Test
    public void interstitialClosedWithBackReportsItsClose() throws Exception {
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadInteractionAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), templateLoader(ad));
        assertTrue(events.toString(), await("render"));
        ad[0].showInteractionAd(activity);
        assertTrue(events.toString(), await("show"));
        // The back key goes to the newest dialog; close must be reported once, with no click.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(events.toString(), await("close"));
        assertEquals("[render, show, close]", events.toString());
    }

    @Test
    public void rewardVideoThatCannotStreamRendersOnceDownloaded() throws Exception {
        // With no range support the video cannot be streamed; render must still come once the
        // whole file is fetched.
        StandIns.ads.setVideoRanges(false);
        try {
            DMAdSdk.getInstance().loadRewardVideoAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), new DMRewardAdListener() {
                // Reports a win at the ad's own price as soon as it loads.
                public void onLoadSuccess(DMTemplateAd ad) { ad.biddingSuccess(ad.getBidPrice()); }
                public void onLoadFail(int code, String message) { events.add("failed " + message); }
                public void onRenderSuccess(DMTemplateAd ad) { events.add("render"); }
                public void onRenderFail(int code, String message) { events.add("renderFail " + message); }
            });
            assertTrue(events.toString(), await("render"));
            // The refill that follows is cached here, not left to land in the next test.
            assertTrue(StandIns.idleUntil(() -> !RewardAdLoader.cachedAds.isEmpty(), 10000));
        } finally {
            StandIns.ads.setVideoRanges(true);
        }
    }

    /** Loads a reward video and opens its player with the video surface handed over; its callbacks go to events. */
    ActivityController<RewardVideoPlayActivity> rewardPlayer() throws Exception {
        DMAdSdk.getInstance().loadRewardVideoAdTemplate(activity, new DMAdConfig().setCodeId(SLOT), new DMRewardAdListener() {
            public void onLoadSuccess(DMTemplateAd ad) { ad.biddingSuccess(ad.getBidPrice()); }
            public void onLoadFail(int code, String message) { events.add("failed " + message); }
            public void onRenderSuccess(DMTemplateAd ad) {
                ad.setRewardAdListener(new DMTemplateAd.RewardAdListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdClose() { events.add("close"); }
                    public void onVideoComplete() { events.add("complete"); }
                    public void onVideoError() { events.add("error"); }
                    public void onSkipVideo() { events.add("skip"); }
                    public void onRewardArrived(boolean verified, Bundle extra) { events.add("reward " + verified); }
                });
                ad.showRewardVideoAd(activity);
            }
            public void onRenderFail(int code, String message) { events.add("renderFail " + message); }
        });
        // Up to 10 s for showRewardVideoAd to start the player activity.
        assertTrue(events.toString(), StandIns.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        ActivityController<RewardVideoPlayActivity> player =
                Robolectric.buildActivity(RewardVideoPlayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Robolectric draws nothing, so the video surface is handed over as the TextureView would.
        SurfaceTexture surface = new SurfaceTexture(0);
        player.get().textureView.setSurfaceTexture(surface);
        // The surface is handed over at 320×470, as a real view of that size would report it.
        player.get().onSurfaceTextureAvailable(surface, 320, 470);
        return player;
    }

    @Test
    public void rewardVideoPlaysThenTheServerGrantsTheReward() throws Exception {
        // Every source reports a 2000 ms video with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RewardVideoPlayActivity player = rewardPlayer().get();
        assertTrue(events.toString(), await("reward true"));
        // The reward must have been confirmed by an /incentive request within 1000 ms.
        assertNotNull(StandIns.ads.awaitHit("/incentive", 1000));
        player.skipView.performClick();
        assertTrue(events.toString(), await("close"));
        // complete comes before the server-confirmed reward, and close ends the list.
        assertEquals("[show, complete, reward true, close]", events.toString());
    }

    @Test
    public void rewardVideoPreparedWhileTheAppIsAwayStartsOnlyOnItsReturn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<RewardVideoPlayActivity> player = rewardPlayer();
        // Paused before playback starts; after 200 ms the prepared player must still not be
        // playing.
        player.pause();
        StandIns.settle(200);
        assertFalse(player.get().mediaPlayer.isPlaying());
        player.resume();
        // Resuming is what starts the video.
        assertTrue(player.get().mediaPlayer.isPlaying());
    }

    @Test
    public void rewardVideoPlaybackErrorReleasesThePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RewardVideoPlayActivity player = rewardPlayer().get();
        assertTrue(events.toString(), await("show"));
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // As on a device, a call the player's state does not allow throws.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // A playback error reported by the player itself.
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // END means the MediaPlayer was released; with ASSERT behavior, any call made after that
        // in the wrong state would have thrown.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        // Error is reported and the player activity finishes.
        assertTrue(events.toString(), events.contains("error") && player.isFinishing());
    }

    @Test
    public void noFillGivesTheErrorCallback() throws Exception {
        // Only the next request goes unfilled; the load must end in onFailed.
        StandIns.ads.noFillNext();
        DMAdSdk.getInstance().loadFeedNativeAd(activity, new DMAdConfig().setCodeId(SLOT), new DMLoadNativeAdListener() {
            public void onSuccess(DMNativeAd ad) { events.add("loaded"); }
            public void onFailed(int code, String message) { events.add("failed"); }
        });
        assertTrue(events.toString(), await("failed"));
    }
}
