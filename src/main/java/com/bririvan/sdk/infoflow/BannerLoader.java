/*
 * Loads a banner by requesting all channels in parallel and choosing a winner by auction, backed
 * by a process-wide cache of won ads keyed by ad space. loadBanner first serves a valid cached ad
 * for the code id and refills the cache in the background; otherwise it calls requestBanner.
 * requestBanner submits one BannerChannelTask per channel to a fixed pool and starts a timer. Each
 * channel outcome passes through onChannelFinished, and the auction runs in the timer task, either
 * when the timeout fires or early once every channel has answered. In cache mode the best bid is
 * stored in bannerCache; otherwise it goes to the listener and a cache refill starts.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.bidding.BiddingManager;
import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BannerLoader extends BiddingManager {
    /**
     * Shared by every loader. loadBanner holds its monitor while scanning and removing, and
     * cacheBestBid receives it as the target for cache rounds.
     */
    public static List<BidCandidate> bannerCache = Collections.synchronizedList(new ArrayList<>());
    /**
     * Channels that have finished in the current round; set to null once the auction is triggered,
     * which turns later callbacks into no-ops.
     */
    public List<AbstractChannel> pendingChannels;
    /**
     * Bids from channels that answered with an ad; synchronized because callbacks on pool threads
     * add to it.
     */
    public List<BidCandidate> candidates;
    /**
     * Gets one entry for each success or failure callback and is reported in bulk when the auction
     * runs.
     */
    public List<UnionTracker.UnionDspTracker> dspTrackers;
    /**
     * Filled from successful channel responses and reported with the request trackers when the
     * auction runs.
     */
    public List<UnionTracker.UnionDspTracker> bidTrackers;
    /**
     * Fires the auction after the timeout; it is cancelled and nulled when every channel finishes
     * first.
     */
    public Timer timer;
    /**
     * Sized to one thread per channel so that all requests start at once.
     */
    public ExecutorService executor;

    /**
     * Called once per channel outcome. When the finished count reaches the size of the channel
     * list, the timer is cancelled and the auction runs at once, unless the timer has already
     * started it. Once pendingChannels is null, the auction has already run and late callbacks are
     * ignored.
     */
    public static synchronized void onChannelFinished(BannerLoader owner, AbstractChannel ch, List list,
                                         TimerTask timeout, String where) {
        try {
            if (owner.pendingChannels != null) {
                owner.pendingChannels.add(ch);
                // With 3 channels, the third outcome makes the size 3, equal to list.size(). A
                // channel that reports twice is counted twice.
                if (owner.pendingChannels.size() == list.size()) { // 所有渠道请求完成
                    PlatformUtils.logInfo("Banner->" + where + "->所有渠道已请求完成,开始处理竞价");
                    owner.pendingChannels.clear();
                    owner.pendingChannels = null;
                    //取消倒计时
                    if (owner.timer != null) {
                        owner.timer.cancel();
                        owner.timer = null;
                    }
                    //竞价
                    if (timeout != null && timeout.cancel()) {
                        timeout.run();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logException(e, LogUtils.concat(where, "->Banner->onLoadFinish->异常 : "));
        }
    }

    /**
     * Only logs when listener is null. It delivers the first cache entry whose adSpaceId equals
     * the code id, is valid and holds a template ad. For example, with entries for spaces A, B, B
     * and code id B, the first B entry is served and removed. A live request is made only when
     * nothing matches.
     */
    public void loadBanner(final Context ctx
            , final DMAdConfig config
            , final List<AbstractChannel> channels
            , final DMLoadTemplateAdListener listener) {
        if (listener != null) {
            // Rebuilds the cache if the public static field has been set to null.
            if (bannerCache == null) {
                bannerCache = Collections.synchronizedList(new ArrayList<>());
            }

            int index = -1;
            if (!bannerCache.isEmpty()) {
                PlatformUtils.logInfo(LogUtils.newBuilder("Banner缓存池目前存在 ").append(bannerCache.size())
                        .append(" 条广告 : ").append(bannerCache.toString()).toString());
                synchronized (bannerCache) {
                    // Removing inside this index loop is fine only because the loop breaks right
                    // after the removal.
                    for (int i = 0; i < bannerCache.size(); i++) {
                        BidCandidate candidate = bannerCache.get(i);
                        if (candidate != null) {
                            if (candidate.adSpaceId.equals(config.getCodeId()) && candidate.isValid()) {
                                if (candidate.templateAd != null) {
                                    index = i;
                                    // Removed before the lock is released, so it is served once.
                                    bannerCache.remove(i);
                                    PlatformUtils.logInfo("Banner缓存池存在该广告位,渠道: " + candidate.channelName + " ,报价: " + candidate.bidPrice);
                                    // The listener is called on the caller's thread while the
                                    // cache monitor is still held.
                                    listener.onSuccess(candidate.templateAd);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (index != -1) {
                // A background request on its own loader refills the cache so the next call can
                // also be served from it.
                SdkHelper.getExecutorService().submit(new BannerCacheTask(new BannerLoader(),
                        ctx, config, channels, listener));
            } else {
                PlatformUtils.logInfo("Banner缓存池没有该广告位,重新请求广告");
                requestBanner(ctx, config, channels, listener, false);
            }
        } else {
            PlatformUtils.logError("listener为空,Banner广告无法回调");
        }
    }

    /**
     * Each call replaces this loader's pool, lists and timer. Cache refills get new BannerLoader
     * instances, so they never reset the fields of a round in progress.
     */
    public final void requestBanner(final Context ctx
            , final DMAdConfig config
            , final List<AbstractChannel> channels
            , final DMLoadTemplateAdListener listener
            , boolean isAsync) {
        try {
            // An empty channel list makes newFixedThreadPool throw IllegalArgumentException. The
            // catch below handles it: a live request reports onFailed, and a cache request only
            // logs.
            executor = Executors.newFixedThreadPool(channels.size());
            pendingChannels = new ArrayList<>();
            candidates = Collections.synchronizedList(new ArrayList<>());
            dspTrackers = Collections.synchronizedList(new ArrayList<>());
            bidTrackers = Collections.synchronizedList(new ArrayList<>());

            // Holds the auction. It runs either on the Timer thread at timeout or on the last
            // channel's callback thread through onChannelFinished, and cancel() decides which.
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // Nulling pendingChannels under the class monitor makes any channel callback
                    // that arrives after this point skip the finished count.
                    synchronized (BannerLoader.class) {
                        if (pendingChannels != null) {
                            pendingChannels.clear();
                            pendingChannels = null;
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    // Interrupts channel tasks still running when the timeout fires.
                    if (executor != null && !executor.isTerminated()) {
                        executor.shutdownNow();
                        executor = null;
                    }
                    // 处理竞价
                    if (dspTrackers != null && !dspTrackers.isEmpty()) {
                        PlatformUtils.submitUnionReport(ctx, 40001,
                                "https://u-sdk-track.adnetwork.example/union/req", config.getCodeId(),
                                dspTrackers, "Banner->广告请求渠道列表->");
                    }
                    if (bidTrackers != null && !bidTrackers.isEmpty()) {
                        PlatformUtils.submitUnionReport(ctx, 40001,
                                "https://u-sdk-track.adnetwork.example/union/bid", config.getCodeId(),
                                bidTrackers, "Banner->广告出价渠道列表->");
                    }

                    // isAsync is requestBanner's argument. Cache rounds put the best bid into
                    // bannerCache and call no listener.
                    if (isAsync) { // 缓存请求广告竞价
                        cacheBestBid(ctx, 40001, candidates, bannerCache,
                                config, "Banner缓存广告");
                    } else {
                        if (listener != null) { // 非缓存请求广告竞价
                            if (candidates != null && !candidates.isEmpty()) {
                                // A null winner from runAuction is reported to the listener as a
                                // failure.
                                BidCandidate candidate = runAuction(ctx, 40001, candidates,
                                        config.getCodeId(), "Banner广告");
                                if (candidate != null) {
                                    // After the winner is delivered, another request runs in the
                                    // background, on its own loader, to refill the cache.
                                    listener.onSuccess(candidate.templateAd);
                                    // 缓存下一次请求
                                    BannerLoader owner = new BannerLoader();
                                    SdkHelper.getExecutorService().submit(new BannerCacheTask(owner
                                            , ctx, config, channels, listener));
                                } else {
                                    listener.onFailed(ErrorResult.failed(), "未请求到有效广告");
                                }
                            } else {
                                listener.onFailed(ErrorResult.failed(), "所有渠道都未请求到有效广告");
                            }
                        } else {
                            PlatformUtils.logError("callback为空,Banner广告无法回调");
                        }
                    }
                }
            };

            // The task is scheduled before any channel starts, so a fast channel that finishes
            // early still finds a scheduled task. TimerTask.cancel returns false for a task that
            // was never scheduled, which would keep the early auction from running.
            timer = new Timer();
            // bannerTimeout is the longest the auction waits for slow channels.
            timer.schedule(timeoutTask, TimeoutConfig.bannerTimeout);
            for (AbstractChannel ch : channels) {
                executor.submit(new BannerChannelTask(this, ch, ctx, config, channels, timeoutTask, isAsync));
            }
            // Stops new submissions but lets the submitted channel tasks run; it does not wait for
            // them.
            executor.shutdown();
        } catch (Throwable e) {
            // Errors in a cache round stay silent toward the listener, since that listener may
            // already have received a cached ad.
            if (isAsync) {
                LogUtils.logException(e, LogUtils.newBuilder("Banner请求缓存广告出现异常 : "));
            } else {
                if (listener != null) {
                    listener.onFailed(
                            ErrorResult.failed(),
                            LogUtils.newBuilder("Banner广告load异常 : ").append(e.toString()).toString()
                    );
                }
            }
        }
    }
}
