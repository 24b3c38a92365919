/*
 * Runs a feed-ad load as a timed auction across channels, backed by a static pool of pre-fetched
 * winners. loadTemplateAd first serves a matching valid ad from cachePool and then refills the
 * pool in the background; on a miss, requestAds starts a live round. A round submits one
 * ChannelLoadTask per channel, whose callbacks fill this loader's per-round lists. The round
 * closes when the timer fires or the last channel answers, and the closing task reports trackers
 * and either auctions the candidates for the listener or stores the best bid in the pool.
 * requestAds resets the instance fields, so a loader holds one round at a time.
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
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InfoFlowAdLoader extends BiddingManager {

    /**
     * Channels that have answered in the current round; null once the round is closed, which makes
     * onChannelFinished ignore late callbacks.
     */
    public List<AbstractChannel> finishedChannels;
    public List<UnionTracker.UnionDspTracker> requestTrackers;
    public List<UnionTracker.UnionDspTracker> bidTrackers;
    public List<BidCandidate> candidates;
    public Timer timeoutTimer;
    public ExecutorService executor;

    /**
     * Shared by all loaders: read by loadTemplateAd and filled through cacheBestBid by cache
     * rounds. Index loops over it take the list's own lock, because a synchronized list locks only
     * single calls.
     */
    public static List<BidCandidate> cachePool = Collections.synchronizedList(new ArrayList<>());

    // Records a finished channel; once every channel has answered, the timeout task runs right away
    // unless the timer has already started it.
    public static synchronized void onChannelFinished(InfoFlowAdLoader loader, AbstractChannel channel, List list, TimerTask timeoutTask, String source) {
        try {
            if (loader.finishedChannels != null) {
                loader.finishedChannels.add(channel);
                // The round is complete when the count reaches the channel list size; with three
                // channels the third callback closes it, and nulling the list stops a later
                // callback from closing it again.
                if (loader.finishedChannels.size() == list.size()) {
                    PlatformUtils.logInfo("信息流->" + source + "->所有渠道已请求完成,开始处理竞价");
                    loader.finishedChannels.clear();
                    loader.finishedChannels = null;
                    if (loader.timeoutTimer != null) {
                        loader.timeoutTimer.cancel();
                        loader.timeoutTimer = null;
                    }
                    // cancel() returns true only if the timer has not yet run the task, so the
                    // closing work runs once, either here on the last callback's thread or on the
                    // timer thread.
                    if (timeoutTask != null && timeoutTask.cancel()) {
                        timeoutTask.run();
                    }
                }
            }
        } catch (Throwable th) {
            LogUtils.logException(th, LogUtils.concat(source, "->信息流->onLoadFinish->异常 : "));
        }
    }

    public void loadTemplateAd(Context context, DMAdConfig dmAdConfig, List<AbstractChannel> list, DMLoadTemplateAdListener dmLoadTemplateAdListener) {
        if (dmLoadTemplateAdListener == null) {
            PlatformUtils.logError("listener为空,信息流广告无法回调");
            return;
        }
        if (cachePool == null) {
            cachePool = Collections.synchronizedList(new ArrayList<>());
        }
        int cacheIndex = -1;
        if (!cachePool.isEmpty()) {
            PlatformUtils.logInfo(LogUtils.newBuilder("信息流缓存池目前存在 ").append(cachePool.size()).append(" 条广告 : ").append(cachePool.toString()).toString());
            synchronized (cachePool) {
                // Scans in order and takes the first entry for this ad space whose isValid() holds
                // and whose ad is non-null; onSuccess is called while the pool lock is still held.
                for (int i = 0; i < cachePool.size(); i++) {
                    BidCandidate cacheItem = cachePool.get(i);
                    if (cacheItem != null && cacheItem.adSpaceId.equals(dmAdConfig.getCodeId()) && cacheItem.isValid()) {
                        DMTemplateAd templateAd = cacheItem.templateAd;
                        if (templateAd != null) {
                            cacheIndex = i;
                            // Removed before the lock is released, so the same cached ad is not
                            // served twice.
                            cachePool.remove(i);
                            PlatformUtils.logInfo("信息流缓存池存在该广告位,渠道: " + cacheItem.channelName + " ,报价: " + cacheItem.bidPrice);
                            dmLoadTemplateAdListener.onSuccess(templateAd);
                            break;
                        }
                    }
                }
            }
        }

        // A hit starts a background cache round on a new loader, so the next load for this space
        // can hit again; a miss runs a live round on this loader.
        if (cacheIndex != -1) {
            SdkHelper.getExecutorService().submit(new CacheRequestTask(new InfoFlowAdLoader(), context, dmAdConfig, list, dmLoadTemplateAdListener));
        } else {
            PlatformUtils.logInfo("信息流缓存池没有该广告位,重新请求广告");
            requestAds(context, dmAdConfig, list, dmLoadTemplateAdListener, false);
        }
    }

    public final void requestAds(Context context, DMAdConfig dmAdConfig, List<AbstractChannel> list, DMLoadTemplateAdListener dmLoadTemplateAdListener, boolean cacheRequest) {
        try {
            // One thread per channel lets all channels load in parallel; an empty channel list
            // makes newFixedThreadPool throw IllegalArgumentException, which the catch turns into
            // onFailed for a live round or a log entry for a cache round.
            this.executor = Executors.newFixedThreadPool(list.size());
            this.finishedChannels = new ArrayList<>();
            this.candidates = Collections.synchronizedList(new ArrayList<>());
            this.requestTrackers = Collections.synchronizedList(new ArrayList<>());
            this.bidTrackers = Collections.synchronizedList(new ArrayList<>());
            this.timeoutTimer = new Timer();
            TimerTask timeoutTask = new TimerTask() {
                public void run() {
                    // Uses the same class lock as onChannelFinished, so closing the round and
                    // counting a callback cannot interleave.
                    synchronized (InfoFlowAdLoader.class) {
                        if (finishedChannels != null) {
                            finishedChannels.clear();
                            finishedChannels = null;
                        }
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                    }
                    // shutdownNow interrupts channel tasks still running after a timeout; their
                    // later callbacks find finishedChannels null and do not close the round again.
                    if (!(executor == null || executor.isTerminated())) {
                        executor.shutdownNow();
                        executor = null;
                    }
                    if (!(requestTrackers == null || requestTrackers.isEmpty())) {
                        PlatformUtils.submitUnionReport(context, 20005, "https://u-sdk-track.adnet.example/union/req", dmAdConfig.getCodeId(), requestTrackers, "信息流->广告请求渠道列表->");
                    }
                    if (!(bidTrackers == null || bidTrackers.isEmpty())) {
                        PlatformUtils.submitUnionReport(context, 20005, "https://u-sdk-track.adnet.example/union/bid", dmAdConfig.getCodeId(), bidTrackers, "信息流->广告出价渠道列表->");
                    }
                    if (cacheRequest) {
                        cacheBestBid(context, 20005, candidates, cachePool, dmAdConfig, "信息流缓存广告");
                    } else if (dmLoadTemplateAdListener != null) {
                        // With no candidates, for example when every channel failed, timed out or
                        // was dropped by the price floor, the listener gets onFailed without an
                        // auction.
                        if (candidates == null || candidates.isEmpty()) {
                            dmLoadTemplateAdListener.onFailed(ErrorResult.failed(), "所有渠道都未请求到有效广告");
                            return;
                        }
                        // The auction is inherited from BiddingManager; a null winner falls
                        // through to onFailed below.
                        BidCandidate winner = runAuction(context, 20005, candidates, dmAdConfig.getCodeId(), "信息流广告");
                        if (winner != null) {
                            dmLoadTemplateAdListener.onSuccess(winner.templateAd);
                            // After a live win, a background request on its own loader refills the
                            // pool for the next load.
                            SdkHelper.getExecutorService().submit(new CacheRequestTask(new InfoFlowAdLoader(), context, dmAdConfig, list, dmLoadTemplateAdListener));
                            return;
                        }
                        dmLoadTemplateAdListener.onFailed(ErrorResult.failed(), "未请求到有效广告");
                    } else {
                        PlatformUtils.logError("callback为空,信息流广告无法回调");
                    }
                }
            };
            // Scheduling before submitting matters: if the channels finished first, cancel() on an
            // unscheduled task would return false and the round would not close early.
            this.timeoutTimer.schedule(timeoutTask, TimeoutConfig.feedTimeout);
            for (AbstractChannel channel : list) {
                this.executor.submit(new ChannelLoadTask(this, channel, context, dmAdConfig, list, timeoutTask, cacheRequest));
            }
            // shutdown lets the submitted channel tasks finish but accepts no new ones, so the
            // pool's threads end with the round.
            this.executor.shutdown();
        } catch (Throwable th) {
            if (cacheRequest) {
                LogUtils.logException(th, LogUtils.newBuilder("信息流请求缓存广告出现异常 : "));
            } else if (dmLoadTemplateAdListener != null) {
                dmLoadTemplateAdListener.onFailed(ErrorResult.failed(), LogUtils.newBuilder("信息流广告load异常 : ").append(th.toString()).toString());
            }
        }

    }


}
