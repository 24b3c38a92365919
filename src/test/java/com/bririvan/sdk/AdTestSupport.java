/*
 * Gives the ad SDK tests one harness. startSdk empties the loaders' static ad caches, starts
 * DMAdSdk and waits for its union config, then builds a fresh activity. The listeners made here
 * turn ad callbacks into short strings in events, and await polls that list while the looper runs.
 * A test calls startSdk first, because attach and the ads need the activity it sets.
 */
package com.bririvan.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.infoflow.BannerLoader;
import com.bririvan.sdk.infoflow.InfoFlowAdLoader;
import com.bririvan.sdk.infoflow.InteractionAdLoader;
import com.bririvan.sdk.infoflow.RewardAdLoader;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.union.UnionConfigManager;
import com.bririvan.visionai.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shared by the ad SDK tests: the SDK started on the stand-ins, an activity, the ads' callbacks as events. */
public abstract class AdTestSupport {
    static final String SLOT = "AD_CODE_ID_PLACEHOLDER";
    /**
     * Synchronized so callbacks and the polling in await can share it; await only asks contains,
     * so order and repeats are never checked.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    Activity activity;

    /** Inits the SDK (once a JVM; slots named here join its configs) and waits for both channels' union config. */
    void startSdk(String... slots) throws Exception {
        StandIns.start();
        // Ads cached by an earlier test belong to its activity, which Glide no longer serves.
        InfoFlowAdLoader.cachePool.clear();
        BannerLoader.bannerCache.clear();
        InteractionAdLoader.cachePool.clear();
        RewardAdLoader.cachedAds.clear();
        for (String slot : slots) {
            StandIns.ads.addSlot(slot);
        }
        DMAdSdk.getInstance().init(RuntimeEnvironment.getApplication(), new DMConfig());
        // assertTrue turns a timeout into a failure, so a test never runs on without both DSP
        // options.
        assertTrue(StandIns.idleUntil(() -> UnionConfigManager.dspOptions != null
                && UnionConfigManager.dspOptions.size() == 2, 10000));
        // Built after the caches are cleared and the SDK is up, so views attached later belong to
        // this test's activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    DMTemplateAd.AdInteractionListener recorder() {
        return new DMTemplateAd.AdInteractionListener() {
            public void onRenderSuccess() { events.add("render"); }
            public void onRenderFail(int code, String message) { events.add("renderFail " + message); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
        };
    }

    /** Loads a template ad, records its callbacks (a dislike counts as its close) and renders it. */
    DMLoadTemplateAdListener templateLoader(DMTemplateAd[] holder) {
        return new DMLoadTemplateAdListener() {
            public void onSuccess(DMTemplateAd ad) {
                holder[0] = ad;
                // Set twice, once for each listener type the ad accepts; the cast picks the
                // AdListener overload, so callbacks through either interface reach events.
                ad.setTemplateAdListener(recorder());
                ad.setTemplateAdListener((DMTemplateAd.AdListener) recorder());
                ad.setDislikeAdListener(new DMTemplateAd.DislikeAdListener() {
                    public void onShow() { }
                    public void onItemClick(int index, String reason) { events.add("close"); }
                    public void onClose() { }
                });
                // The ad is told it won at its own bid before it renders; the outcome then arrives
                // as render or renderFail.
                ad.biddingSuccess(ad.getBidPrice());
                ad.startRender();
            }
            public void onFailed(int code, String message) { events.add("failed " + message); }
        };
    }

    /**
     * A down at (5, 5) and an up 10 ms later at the same point, so the view's own touch handling
     * must make the click, unlike performClick.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Needs the exact string, for example "failed " plus the message; false after 10000 ms.
     */
    boolean await(String event) throws InterruptedException {
        return StandIns.idleUntil(() -> events.contains(event), 10000);
    }

    void attach(View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }
}
