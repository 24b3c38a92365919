/*
 * Robolectric tests of what happens after an ad is tapped or closed, of the reports sent to the ad
 * server, and of the auction between channels. setUp starts the SDK for four slots and then
 * initializes the channels. Each test then loads through DMAdSdk or calls a loader or channel
 * directly, drives taps, closes and lifecycle steps, and checks two things: the callback strings
 * recorded in events and the hits recorded by StandIns.ads. Several tests change static state:
 * KsAdSDK prices and errors, TimeoutConfig timeouts, InteractionAdLoader.cachePool and AppMonitor
 * flags. They set it first and restore or clear it where they change it, because it outlives a
 * single test. TestChannel and ad() let the auction tests choose each channel's price and decide
 * when each answer arrives.
 */
package com.bririvan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.bririvan.sdk.ads.ui.WebViewActivity;
import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.infoflow.AppMonitor;
import com.bririvan.sdk.infoflow.BannerLoader;
import com.bririvan.sdk.infoflow.ChannelManager;
import com.bririvan.sdk.infoflow.InteractionAdLoader;
import com.bririvan.sdk.infoflow.RewardAdLoader;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.stubs.AdServer;
import com.bririvan.visionai.R;
import com.bririvan.visionai.StandIns;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** What a tap on an ad does, the reports, and the auction between the two channels. */
@RunWith(RobolectricTestRunner.class)
public class AdActionsTest extends AdTestSupport {

    @Before
    public void setUp() throws Exception {
        // The slot ids passed to startSdk here are the ones the tap, deeplink and bidding tests
        // load through DMAdSdk; startSdk must run before initChannels below.
        startSdk("SLOT_LANDING", "SLOT_DEEPLINK", "SLOT_BID", "SLOT_FAIL");
        // The second network starts at init once a union config is saved (a later start); on the
        // first start its first request only starts it.
        ChannelManager.getInstance().initChannels(RuntimeEnvironment.getApplication(), new DMConfig());
    }

    /** An own-channel banner for the slot, shown; returns the view a tap goes to. */
    View shownBanner(String slot) throws Exception {
        // A one-element array lets the listener built by templateLoader hand the loaded ad back to
        // this method.
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadBannerAdTemplate(activity, new DMAdConfig().setCodeId(slot), templateLoader(ad));
        // render is awaited before the view is attached, and show only after attaching; the events
        // text is the failure message, so a timeout shows what did arrive.
        assertTrue(events.toString(), await("render"));
        attach(ad[0].getTemplateView());
        assertTrue(events.toString(), await("show"));
        // The tap goes to the banner layout inside the template view rather than to the root view.
        return ad[0].getTemplateView().findViewById(R.id.dm_ads_banner_layout);
    }

    /** Whether a request on this path about this slot's ad reached the ad server. */
    static boolean reached(String path, String slot, String queryPart) throws InterruptedException {
        // Polls for up to 5000 ms. A hit counts when its query contains queryPart and either the
        // query holds "mid=<slot>-" or the body holds the slot id. ISO_8859_1 turns every byte
        // into one char, so any body decodes and an ASCII slot id is found wherever it lies. An
        // empty queryPart is contained in every query, so only the slot is checked, as the
        // /union/lwin check does.
        return StandIns.idleUntil(() -> StandIns.ads.hits(path).stream().anyMatch(hit -> hit.query.contains(queryPart)
                && (hit.query.contains("mid=" + slot + "-") || new String(hit.body, StandardCharsets.ISO_8859_1).contains(slot))), 5000);
    }

    @Test
    public void landingPageTapOpensThePageAndItsCloseButtonEndsIt() throws Exception {
        // The click action must be set before the banner is loaded and tapped, since the tap is
        // what the server's answer decides.
        StandIns.ads.setClickAction(AdServer.ClickAction.LANDING_PAGE);
        tap(shownBanner("SLOT_LANDING"));
        // Waits up to 5000 ms for the tap to start a WebViewActivity and returns it.
        WebViewActivity page = StandIns.follow(activity, WebViewActivity.class, 5000);
        assertNotNull(page);
        // The loaded URL must carry this slot's mid prefix, which ties the page to the banner that
        // was tapped.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(),
                shadowOf(page.webView).getLastLoadedUrl().startsWith(StandIns.ads.baseUrl() + "/landing?mid=SLOT_LANDING-"));
        // Both the impression report (with a price) and the click report (with ux=5) must reach
        // the server for the landing slot.
        assertTrue(reached("/track/imp", "SLOT_LANDING", "price="));
        assertTrue(reached("/track/click", "SLOT_LANDING", "ux=5"));
        page.closeView.performClick();
        // isFinishing shows that the close button ended the landing activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeBeforeTheConfigHasArrivedCountsAsNotInterested() throws Exception {
        View banner = shownBanner("SLOT_LANDING");
        // adConfig is cleared only after the banner is shown, so the close click runs with no ad
        // config; close must still reach the listener.
        ConfigRequester.adConfig = null;
        banner.getRootView().findViewById(R.id.dm_ads_banner_close).performClick();
        assertTrue(events.toString(), await("close"));
    }

    @Test
    public void deeplinkTapStartsItsIntentAndReportsTheTimeSpentInTheOtherApp() throws Exception {
        StandIns.ads.setClickAction(AdServer.ClickAction.DEEPLINK);
        // Each test has a new Application: the load below watches this one's activities.
        AppMonitor.registered = false;
        AppMonitor.activityCount = 0;
        View banner = shownBanner("SLOT_DEEPLINK");
        // A second activity, set up now, whose pause, stop and start below stand for leaving the
        // app after the deeplink and coming back.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // The app the deeplink opens comes to the front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        // The only process the ActivityManager lists is this package, at IMPORTANCE_CACHED.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        tap(banner);
        // The deeplink is read from the intent the tap started, not from a report.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("standin://ad/open?mid=SLOT_DEEPLINK-"));
        // The first deeplink report keeps the literal {__OPEN_APP_TS__} in its path and result=0
        // in its query; no time is filled in yet.
        assertTrue(reached("/track/dp/{__OPEN_APP_TS__}", "SLOT_DEEPLINK", "result=0"));
        // Away for at least 100 ms, then back: stop followed by start is what the second deeplink
        // report depends on.
        page.pause().stop();
        Thread.sleep(100);
        page.start();
        // The later report's path must have three or more digits in place of the placeholder, e.g.
        // /track/dp/104 after the 100 ms sleep, and belong to this slot.
        assertTrue(StandIns.idleUntil(() -> StandIns.ads.hits("/track/dp/").stream().anyMatch(hit ->
                hit.path.matches("/track/dp/\\d{3,}") && hit.query.contains("mid=SLOT_DEEPLINK-")), 5000));
    }

    @Test
    public void higherPricedChannelWinsShowsAndBothBidReportsAreSent() throws Exception {
        KsAdSDK.setEcpm(KsAdSDK.Format.FEED, 900); // the own channel bids 500
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadFeedAdTemplate(activity, new DMAdConfig().setCodeId("SLOT_BID"), templateLoader(ad));
        assertTrue(events.toString(), await("render"));
        // 900 beats the own channel's 500, so the served ad carries the second network's price.
        assertEquals(900, ad[0].getBidPrice());
        // KsAdSDK records the win it was told of as "FEED win 900".
        assertTrue(KsAdSDK.getBidReports().toString(), KsAdSDK.getBidReports().contains("FEED win 900"));
        // The own channel lost, so its loss report /track/loss/1 is sent with a price; /union/lwin
        // is matched on the slot alone.
        assertTrue(reached("/track/loss/1", "SLOT_BID", "price="));
        assertTrue(reached("/union/lwin", "SLOT_BID", ""));
        attach(ad[0].getTemplateView());
        assertTrue(events.toString(), await("show"));
        // The close is found by its "×" text; the last assertion checks that exactly render, show
        // and close arrived, once each and in that order.
        StandIns.viewWithText("×").performClick();
        assertEquals("[render, show, close]", events.toString());
    }

    @Test
    public void aChannelThatFailsLeavesTheOtherToShow() throws Exception {
        // Priced at 900, the second network would win if it answered; the load error makes it fail
        // instead.
        KsAdSDK.setEcpm(KsAdSDK.Format.INTERSTITIAL, 900);
        KsAdSDK.setLoadError(KsAdSDK.Format.INTERSTITIAL, true);
        DMTemplateAd[] ad = new DMTemplateAd[1];
        DMAdSdk.getInstance().loadInteractionAdTemplate(activity, new DMAdConfig().setCodeId("SLOT_FAIL"), templateLoader(ad));
        // Before the load timeout (5 s): the failed channel counts as answered.
        assertTrue(events.toString(), StandIns.idleUntil(() -> events.contains("render"), 3000));
        // The error flag is static on KsAdSDK, so it is turned off as soon as the auction has
        // ended.
        KsAdSDK.setLoadError(KsAdSDK.Format.INTERSTITIAL, false);
        // 600 is the own channel's price for SLOT_FAIL; the failed 900 bid did not count.
        assertEquals(600, ad[0].getBidPrice());
        ad[0].showInteractionAd(activity);
        assertTrue(events.toString(), await("show"));
        // The interstitial is shown in the most recent window, which must hold its layout.
        assertNotNull(StandIns.windows().get(StandIns.windows().size() - 1).findViewById(R.id.dm_ads_interaction_layout));
    }

    @Test
    public void aSecondNetworkRewardVideoPricedAtZeroFailsAndIsNotRendered() throws Exception {
        // With ecpm 0 the second network's reward video has no price.
        KsAdSDK.setEcpm(KsAdSDK.Format.REWARD_VIDEO, 0);
        // get() throws if no channel has that name; setUp's initChannels fills
        // ChannelManager.channels.
        AbstractChannel kuaishou = ChannelManager.channels.stream().filter(c -> c.name().equals("kuaishou")).findFirst().get();
        // The channel is called directly, with no auction around it, so only its own callbacks
        // reach events.
        kuaishou.loadChannelRewardVideoAd(activity, new DMAdConfig().setCodeId("SLOT_BID"), new ChannelAdLoadListener() {
            public void onLoadSuccess(DMTemplateAd ad, ChannelAdTracker tracker) { events.add("load"); }
            public void onLoadFail(ChannelAdTracker tracker, String message) { events.add("loadFail"); }
            public void onLoadCancel(String message) { events.add("cancel " + message); }
            public void onRenderSuccess(DMTemplateAd ad) { events.add("render"); }
            public void onRenderFail(int code, String message) { events.add("renderFail"); }
        });
        StandIns.settle(200);
        // The price is set back to 1000 after the settle and before the assertion, so a failing
        // assertion does not leave ecpm at 0.
        KsAdSDK.setEcpm(KsAdSDK.Format.REWARD_VIDEO, 1000);
        // Exactly one loadFail: no load, render or cancel callback came.
        assertEquals("[loadFail]", events.toString());
    }

    /** A channel of the tests: answers each banner or interstitial request at once with an ad at its price, or, priced 0, keeps it for the test to answer. */
    static class TestChannel extends AbstractChannel {
        /**
         * Above zero the channel answers at once; zero makes it hold the listener in held.
         */
        final long price;
        /**
         * Synchronized because loaders may add listeners from other threads while the test thread
         * polls size() and get().
         */
        final List<ChannelAdRequestListener> held = Collections.synchronizedList(new ArrayList<>());
        /** Reward video requests answer together, as this many channels reach it. */
        static CyclicBarrier together;

        TestChannel(long price) { this.price = price; }
        public int getDspId() { return 0; }
        public boolean sdkExists() { return true; }
        public void initChannelSdk(Context context, DMConfig config) { }
        public void loadChannelFeedAd(Context context, DMAdConfig config, ChannelAdRequestListener listener) { }
        public void loadChannelSplashAd(Context context, DMAdConfig config, ChannelAdLoadListener listener) { }
        @Override
        public void loadChannelBannerAd(Context context, DMAdConfig config, ChannelAdRequestListener listener) { loadChannelInteractionAd(context, config, listener); }
        public void loadChannelInteractionAd(Context context, DMAdConfig config, ChannelAdRequestListener listener) {
            if (price > 0) listener.onSuccess(ad(price), null); else held.add(listener);
        }
        public void loadChannelRewardVideoAd(Context context, DMAdConfig config, ChannelAdLoadListener listener) {
            // Waits up to 5 s. A timeout or a broken barrier becomes an IllegalStateException, so
            // loads run one after another on a single thread would fail here.
            try {
                together.await(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The ad is passed with a null ChannelAdTracker.
            listener.onLoadSuccess(ad(price), null);
        }
    }

    static TemplateAd ad(long price) {
        // The bidding and destroy callbacks do nothing; only the bid price set below matters to
        // the tests.
        TemplateAd ad = new TemplateAd() {
            public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackers, ChannelAdTracker tracker, long price, DMAdBiddingCode code) { }
            public void biddingSuccess(long price) { }
            public void biddingFailed(long price, DMAdBiddingCode code) { }
            public void destroy() { }
        };
        ad.setBidPrice(price);
        return ad;
    }

    static DMLoadTemplateAdListener collect(List<DMTemplateAd> ads) {
        return new DMLoadTemplateAdListener() {
            public void onSuccess(DMTemplateAd ad) { ads.add(ad); }
            // A failure adds null, so it still counts in size() and shows as a null entry.
            public void onFailed(int code, String message) { ads.add(null); }
        };
    }

    @Test
    public void aPooledInterstitialIsServedOnceAndTheOtherPooledAdsStay() {
        // Two pooled candidates, 300 for SLOT_POOL and 200 for SLOT_OTHER, with null for the other
        // constructor arguments.
        BidCandidate pooled = new BidCandidate(null, ad(300), null), other = new BidCandidate(null, ad(200), null);
        pooled.adSpaceId = "SLOT_POOL";
        other.adSpaceId = "SLOT_OTHER";
        // Both expire a minute from now, so neither counts as expired during the test.
        pooled.expireTime = other.expireTime = System.currentTimeMillis() + 60000;
        // cachePool is static; the test clears it at the end so later tests start with an empty
        // pool.
        InteractionAdLoader.cachePool.addAll(Arrays.asList(pooled, other));
        List<DMTemplateAd> served = new ArrayList<>();
        DMAdSdk.getInstance().loadInteractionAdTemplate(activity, new DMAdConfig().setCodeId("SLOT_POOL"), new DMLoadTemplateAdListener() {
            public void onSuccess(DMTemplateAd ad) {
                served.add(ad);
                // The second load starts inside the first onSuccess. served must still hold only
                // the pooled ad afterwards, so a pooled ad is handed out once even to a load that
                // runs while the first is still being answered.
                if (served.size() == 1) { // the app asks for its next interstitial at once
                    DMAdSdk.getInstance().loadInteractionAdTemplate(activity, new DMAdConfig().setCodeId("SLOT_POOL"), this);
                }
            }
            public void onFailed(int code, String message) { }
        });
        assertEquals(Collections.singletonList(pooled.templateAd), served);
        // The other slot's candidate must be left in the pool untouched.
        assertEquals(Collections.singletonList(other), InteractionAdLoader.cachePool);
        InteractionAdLoader.cachePool.clear();
    }

    @Test
    public void aSlowChannelsLateAnswerStaysOutOfThePoolRefill() throws Exception {
        int timeout = TimeoutConfig.interactionTimeout;
        // Lowered to 1000 so the round ends soon; the old value is restored in finally.
        TimeoutConfig.interactionTimeout = 1000;
        try {
            TestChannel slow = new TestChannel(0);
            List<DMTemplateAd> served = Collections.synchronizedList(new ArrayList<>());
            // The loader is called directly with one channel answering at 300 and one holding
            // every request.
            new InteractionAdLoader().loadTemplateAd(activity, new DMAdConfig().setCodeId("SLOT_LATE"), Arrays.asList(new TestChannel(300), slow), collect(served));
            // The round ends at its deadline with the other channel's ad; the refill asks both channels again.
            assertTrue(StandIns.idleUntil(() -> slow.held.size() == 2, 5000));
            // 300 is the answering channel's price; the held channel counted as no bid when the
            // deadline came.
            assertEquals(300, served.get(0).getBidPrice());
            // The first round's late answer: the load is not answered twice, and the refill waits for its own.
            slow.held.get(0).onSuccess(ad(500), null);
            // served still has one entry, so the late 500 was not delivered to the finished load.
            assertEquals(1, served.size());
            // No SLOT_LATE candidate is pooled: the late answer was not taken for the refill, and
            // the refill's own request is still held.
            assertTrue(InteractionAdLoader.cachePool.stream().noneMatch(c -> c.adSpaceId.equals("SLOT_LATE")));
        } finally {
            TimeoutConfig.interactionTimeout = timeout;
        }
    }

    @Test
    public void aBannerLoadWhileItsCacheRefillRunsKeepsTheTwoRoundsApart() throws Exception {
        TestChannel slow = new TestChannel(0);
        List<AbstractChannel> channels = Arrays.asList(new TestChannel(300), slow);
        List<DMTemplateAd> served = Collections.synchronizedList(new ArrayList<>());
        BannerLoader loader = new BannerLoader();
        DMAdConfig config = new DMAdConfig().setCodeId("SLOT_REFILL");
        loader.loadBanner(activity, config, channels, collect(served));
        // The first round waits on the slow channel's single held request.
        assertTrue(StandIns.idleUntil(() -> slow.held.size() == 1, 5000));
        // 500 beats the fast channel's 300, so the first load is served 500.
        slow.held.get(0).onSuccess(ad(500), null);
        // Served; the refill asks both channels, and the app loads again on the same loader meanwhile.
        assertTrue(StandIns.idleUntil(() -> slow.held.size() == 2, 5000));
        // A second load on the same loader while the refill is still waiting on the slow channel.
        loader.loadBanner(activity, config, channels, collect(served));
        // held[1] now belongs to the refill and held[2] to the second load.
        assertTrue(StandIns.idleUntil(() -> slow.held.size() == 3, 5000));
        // Answering the refill with 400 must not serve the second load; served stays at one entry.
        slow.held.get(1).onSuccess(ad(400), null);
        assertEquals(1, served.size());
        slow.held.get(2).onSuccess(ad(200), null);
        // The second load's own answer of 200 loses to the fast channel's 300, giving [500, 300].
        assertEquals(Arrays.asList(500L, 300L), served.stream().map(DMTemplateAd::getBidPrice).collect(Collectors.toList()));
    }

    @Test
    public void rewardChannelsAnsweringTogetherEndTheAuctionOnceWithTheBestBid() throws Exception {
        int timeout = TimeoutConfig.rewardVideoTimeout;
        TimeoutConfig.rewardVideoTimeout = 20000; // a lost answer shows as no answer at all
        try {
            // 300 rounds give many chances for eight answers arriving at once to race.
            for (int round = 0; round < 300; round++) {
                List<AbstractChannel> channels = new ArrayList<>();
                // Eight channels priced 101 to 108, so 108 is the only right winner.
                for (int price = 101; price <= 108; price++) {
                    channels.add(new TestChannel(price));
                }
                // A barrier of eight forces all eight loads to be in flight at the same time
                // before any of them answers.
                TestChannel.together = new CyclicBarrier(channels.size());
                List<Long> served = Collections.synchronizedList(new ArrayList<>());
                new RewardAdLoader().loadAd(activity, new DMAdConfig().setCodeId("SLOT_TOGETHER"), channels, new DMRewardAdListener() {
                    public void onLoadSuccess(DMTemplateAd ad) { served.add(ad.getBidPrice()); }
                    public void onLoadFail(int code, String message) { served.add(0L); }
                    public void onRenderSuccess(DMTemplateAd ad) { }
                    public void onRenderFail(int code, String message) { }
                });
                // Waits up to 10 s for the first result; the 20000 timeout means a result here
                // came from a channel answer.
                assertTrue("round " + round, StandIns.idleUntil(() -> !served.isEmpty(), 10000));
                // Gives any second, late result 2 ms to land before the check.
                Thread.sleep(2);
                // Exactly one result, and it is 108; a duplicate or a lower bid fails the round.
                assertEquals("round " + round, Collections.singletonList(108L), served);
            }
        } finally {
            TimeoutConfig.rewardVideoTimeout = timeout;
        }
    }

    @Test
    public void aCrashOutsideTheSdkStillReachesThePreviousHandler() throws Exception {
        // The handler in place before the test is restored in finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // This recording handler is already in place when AppMonitor registers its own.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            AppMonitor.registerCrashHandler(activity);
            Thread thread = new Thread(() -> { throw new IllegalStateException("app fault"); });
            thread.start();
            thread.join();
            // The thread's exception must reach the earlier handler exactly once.
            assertEquals("[java.lang.IllegalStateException: app fault]", seen.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void rotatingTheOnlyActivityKeepsTheForegroundTracking() {
        // AppMonitor's static flags are reset so registerLifecycle below registers on this test's
        // Application.
        AppMonitor.registered = false;
        AppMonitor.activityCount = 0;
        AppMonitor.backgroundTime = 0;
        AppMonitor.registerLifecycle(RuntimeEnvironment.getApplication());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the only activity before the app goes to the
        // background.
        screen.configurationChange(landscape);
        screen.pause().stop();
        // A background time above 0 shows that stopping the activity after the rotation was still
        // seen as the app leaving the foreground.
        assertTrue(AppMonitor.backgroundTime > 0);
    }
}
