/*
 * Serves a template ad for an ad space, first from a static pool of earlier bid winners and
 * otherwise by querying every channel in parallel and auctioning the results. requestAds resets
 * the per-round fields, schedules a timeout task and submits one ChannelLoadTask per channel. Each
 * channel's ChannelLoadListener records trackers and candidates, then reports to
 * onChannelLoadFinish. The timeout task ends the round, either when the timer fires or when the
 * last channel reports, sends the collected trackers, and then either hands the auction winner to
 * the listener or, in cache mode, passes the candidates and the pool to cacheBestBid. After an ad
 * is served, a separate loader runs a cache-mode round to refill the pool.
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
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionAdLoader extends BiddingManager {
    /** 已返回请求结果的渠道 */
    public List<AbstractChannel> finishedChannels;
    /**
     * Sized to one thread per channel for each round. It is shut down after submission so threads
     * end when their tasks finish, and shut down at once by the timeout task.
     */
    public ExecutorService executor;
    /**
     * Set to null by whichever of the timeout task or onChannelLoadFinish ends the round first.
     */
    public Timer timeoutTimer;
    /**
     * Holds bids that passed the price floor in the current round. It is synchronized because
     * channel callbacks can add to it from several executor threads.
     */
    public List<BidCandidate> candidates;
    /**
     * requestTrackers gets an entry for each channel that succeeded or failed, but not for one
     * that canceled. bidTrackers is filled through addBidTracker only on success.
     */
    public List<UnionTracker.UnionDspTracker> requestTrackers, bidTrackers;
    /**
     * Shared by every loader and every ad space, with entries matched by ad space id. Its own
     * monitor guards the scan-and-remove in loadTemplateAd.
     */
    public static List<BidCandidate> cachePool = Collections.synchronizedList(new ArrayList<>());

    public InteractionAdLoader() {
    }

    /**
     * Serves at most one pooled ad and then starts a background refill. On a miss it runs a normal
     * round on this loader. With a null listener it only logs.
     */
    public void loadTemplateAd(final Context context, final DMAdConfig config, final List<AbstractChannel> channels,
                               final DMLoadTemplateAdListener listener) {
        if (listener != null) {
            if (cachePool == null) {
                cachePool = Collections.synchronizedList(new ArrayList<>());
            }
            if (!cachePool.isEmpty()) {
                PlatformUtils.logInfo(LogUtils.newBuilder("\u63d2\u5c4f\u7f13\u5b58\u6c60\u76ee\u524d\u5b58\u5728 ").append(cachePool.size()).append(" \u6761\u5e7f\u544a : ").append(cachePool.toString()).toString());
            }
            // Stays -1 unless a usable pooled entry was served, and that value picks the branch
            // below.
            int hasLoadedIndex = -1;
            synchronized (cachePool) {
                for (int i = 0; i < cachePool.size(); i++) {
                    BidCandidate bidCandidate = cachePool.get(i);
                    // An entry must belong to this ad space (the config code id) and pass isValid.
                    // Null entries, and entries without a templateAd, are skipped and stay in the
                    // pool.
                    if (bidCandidate != null && bidCandidate.adSpaceId.equals(config.getCodeId()) && bidCandidate.isValid()) {
                        DMTemplateAd ad = bidCandidate.templateAd;
                        if (ad != null) {
                            hasLoadedIndex = i;
                            // The served entry leaves the pool before the lock is released, so it is
                            // not handed out again.
                            cachePool.remove(i);
                            PlatformUtils.logInfo("\u63d2\u5c4f\u7f13\u5b58\u6c60\u5b58\u5728\u8be5\u5e7f\u544a\u4f4d,\u6e20\u9053: " + bidCandidate.channelName + " ,\u62a5\u4ef7: " + bidCandidate.bidPrice);
                            // The listener runs while the pool lock is held, so other loaders
                            // scanning the pool wait until this callback returns.
                            listener.onSuccess(ad);
                            // Breaking straight after remove(i) keeps the loop from reading the
                            // indexes that shifted down.
                            break;
                        }
                    }
                }
            }
            if (hasLoadedIndex != -1) {
                // A cache-mode round on its own loader then refills the pool.
                //放在子线程去做请求缓存广告
                SdkHelper.getExecutorService().submit(new CacheLoadTask(new InteractionAdLoader(), context, config, channels, listener));
            } else {
                PlatformUtils.logInfo("\u63d2\u5c4f\u7f13\u5b58\u6c60\u6ca1\u6709\u8be5\u5e7f\u544a\u4f4d,\u91cd\u65b0\u8bf7\u6c42\u5e7f\u544a");
                // In normal mode the listener hears back from this round's timeout task, or from
                // the catch block in requestAds if setup throws.
                requestAds(context, config, channels, listener, false);
            }
        } else {
            PlatformUtils.logError("listener\u4e3a\u7a7a,\u63d2\u5c4f\u5e7f\u544a\u65e0\u6cd5\u56de\u8c03");
        }
    }

    /**
     * Each call replaces the executor, lists and timer, so these fields always describe the latest
     * round on this instance.
     */
    public final void requestAds(final Context context, final DMAdConfig config, final List<AbstractChannel> channels,
                                 final DMLoadTemplateAdListener listener, final boolean isLoadCacheAd) {
        try {
            // An empty channel list makes newFixedThreadPool throw IllegalArgumentException. That
            // lands in the catch block, which reports onFailed in normal mode.
            executor = Executors.newFixedThreadPool(channels.size());
            finishedChannels = new ArrayList<>();
            candidates = Collections.synchronizedList(new ArrayList<>());
            requestTrackers = Collections.synchronizedList(new ArrayList<>());
            bidTrackers = Collections.synchronizedList(new ArrayList<>());
            timeoutTimer = new Timer();
            // Runs either from the timer after interactionTimeout, or directly from onChannelLoadFinish
            // once every channel has reported, never both. Nulling finishedChannels makes later
            // channel callbacks return early.
            TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // This is the same class lock that the static synchronized onChannelLoadFinish
                    // holds, so ending the round and counting channel reports never interleave.
                    synchronized (InteractionAdLoader.class) {
                        if (finishedChannels != null) {
                            finishedChannels.clear();
                            finishedChannels = null;
                        }
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                    }
                    // shutdownNow interrupts channel tasks still running once the round is over.
                    if (executor != null && !executor.isTerminated()) {
                        executor.shutdownNow();
                        executor = null;
                    }
                    if (requestTrackers != null && !requestTrackers.isEmpty()) {
                        PlatformUtils.submitUnionReport(context, 50001, "https://track.example/union/req", config.getCodeId(), requestTrackers, "\u63d2\u5c4f->\u5e7f\u544a\u8bf7\u6c42\u6e20\u9053\u5217\u8868->");
                    }
                    if (bidTrackers != null && !bidTrackers.isEmpty()) {
                        PlatformUtils.submitUnionReport(context, 50001, "https://track.example/union/bid", config.getCodeId(), bidTrackers, "\u63d2\u5c4f->\u5e7f\u544a\u51fa\u4ef7\u6e20\u9053\u5217\u8868->");
                    }
                    if (isLoadCacheAd) {
                        // Cache mode never calls the listener; results go to cacheBestBid together
                        // with cachePool.
                        cacheBestBid(context, 50001, candidates, cachePool, config, "\u63d2\u5c4f\u7f13\u5b58\u5e7f\u544a");
                    } else {
                        if (listener != null) {
                            //这里需要判断cachedAds不为空
                            if (candidates != null && !candidates.isEmpty()) {
                                // runAuction picks one winner among the candidates. A null winner
                                // is reported as a failure instead.
                                BidCandidate bidWinCandidate = runAuction(context, 50001, candidates, config.getCodeId(), "\u63d2\u5c4f\u5e7f\u544a");
                                if (bidWinCandidate != null) {
                                    listener.onSuccess(bidWinCandidate.templateAd);
                                    //放在子线程去做请求缓存广告
                                    SdkHelper.getExecutorService().submit(new CacheLoadTask(new InteractionAdLoader(), context, config, channels, listener));
                                } else {
                                    listener.onFailed(ErrorResult.failed(), "\u672a\u8bf7\u6c42\u5230\u6709\u6548\u5e7f\u544a");
                                }
                            } else {
                                listener.onFailed(ErrorResult.failed(), "\u6240\u6709\u6e20\u9053\u90fd\u672a\u8bf7\u6c42\u5230\u6709\u6548\u5e7f\u544a");
                            }
                        } else {
                            PlatformUtils.logError("callback\u4e3a\u7a7a,\u63d2\u5c4f\u5e7f\u544a\u65e0\u6cd5\u56de\u8c03");
                        }
                    }
                }
            };
            // Scheduled before any channel task is submitted, so the timeout covers the whole
            // round.
            timeoutTimer.schedule(timeoutTask, TimeoutConfig.interactionTimeout);
            for (AbstractChannel channel : channels) {
                // Every task shares this loader and the same timeoutTask, so all listeners report
                // into one count and end the same round.
                executor.submit(new ChannelLoadTask(this, channel, context, config, channels, timeoutTask, isLoadCacheAd));
            }
            // shutdown lets the submitted tasks finish but accepts no new ones.
            executor.shutdown();
        } catch (Throwable throwable) {
            // In cache mode a failure is only logged. In normal mode the listener gets onFailed
            // carrying the throwable's text.
            if (isLoadCacheAd) {
                LogUtils.logException(throwable, LogUtils.newBuilder("\u63d2\u5c4f\u8bf7\u6c42\u7f13\u5b58\u5e7f\u544a\u51fa\u73b0\u5f02\u5e38 : "));
            } else {
                if (listener != null) {
                    listener.onFailed(ErrorResult.failed(), LogUtils.newBuilder("\u63d2\u5c4f\u5e7f\u544aload\u5f02\u5e38 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    /**
     * Counts reports for the current round. With 3 channels, the third callback cancels the timer
     * and runs the timeout task on the calling thread, unless the timer has already started it.
     */
    public static synchronized void onChannelLoadFinish(final InteractionAdLoader loader, final AbstractChannel channel, final List channels, final TimerTask timeoutTask, final String message) {
        try {
            // A null list means the round has already ended, so late reports are ignored.
            if (loader.finishedChannels == null) {
                return;
            }
            loader.finishedChannels.add(channel);
            // Each report adds one entry. With 3 channels, the first two reports only add, and the
            // third makes the size equal 3 and ends the round.
            if (loader.finishedChannels.size() == channels.size()) {
                PlatformUtils.logInfo("\u63d2\u5c4f->" + message + "->\u6240\u6709\u6e20\u9053\u5df2\u8bf7\u6c42\u5b8c\u6210,\u5f00\u59cb\u5904\u7406\u7ade\u4ef7");
                loader.finishedChannels.clear();
                loader.finishedChannels = null;
                if (loader.timeoutTimer != null) {
                    loader.timeoutTimer.cancel();
                    loader.timeoutTimer = null;
                }
                // cancel() returns false when the timer has already run or started the task, so
                // the task is not run a second time here.
                if (timeoutTask != null && timeoutTask.cancel()) {
                    timeoutTask.run();
                }
            }
        } catch (Throwable throwable) {
            // Exceptions are logged and not rethrown, so a failing report does not break the
            // channel's callback thread.
            LogUtils.logException(throwable, LogUtils.concat(message, "->\u63d2\u5c4f->onLoadFinish->\u5f02\u5e38 : "));
        }
    }

    /**
     * Carries one channel's callbacks into the shared round state. Each of its three paths ends in
     * onChannelLoadFinish, so the channel is always counted.
     */
    private static class ChannelLoadListener implements ChannelAdRequestListener {
        private final ChannelLoadTask task;

        ChannelLoadListener(ChannelLoadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(final DMTemplateAd ad, final ChannelAdTracker adTracker) {
            task.loader.addBidTracker(task.loader.bidTrackers, adTracker, task.channel.name() + "->\u63d2\u5c4f->");
            //原价低于2分钱的广告不参与竞价
            if (task.loader.isExternalChannel(task.channel.name()) && ad.getBidPrice() < 2) {
                PlatformUtils.logError(task.channel.name() + "->\u63d2\u5c4f\u5e7f\u544a\u539f\u4ef7\u4f4e\u4e8e2\u5206\u94b1,\u4e0d\u53c2\u4e0e\u7ade\u4ef7,\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25, price = " + ad.getBidPrice());
            } else {
                if (task.loader.candidates != null) {
                    task.loader.candidates.add(new BidCandidate(task.channel, ad, adTracker));
                }
            }
            if (task.loader.requestTrackers != null) {
                // The request tracker is added whether the ad was kept or dropped by the floor.
                task.loader.requestTrackers.add(task.loader.createDspTracker(task.channel.getDspId(), adTracker));
            }
            onChannelLoadFinish(task.loader, task.channel, task.channels, task.timeoutTask, "onSuccess()");
        }

        @Override
        public void onFailed(final ChannelAdTracker adTracker, final String message) {
            PlatformUtils.logError(LogUtils.newBuilder("\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25\u7684\u6e20\u9053: ").append(task.channel.name()).append(" , \u662f\u5426\u662f\u8bf7\u6c42\u7f13\u5b58\u5e7f\u544a : ").append(task.isLoadCacheAd).toString());
            if (task.loader.requestTrackers != null) {
                task.loader.requestTrackers.add(task.loader.createDspTracker(task.channel.getDspId(), adTracker));
            }
            // A failure still counts as a report, so one failing channel does not hold the round
            // until the timeout.
            onChannelLoadFinish(task.loader, task.channel, task.channels, task.timeoutTask, "onFailed()");
        }

        @Override
        public void onCancel(final String message) {
            PlatformUtils.logError(LogUtils.newBuilder("\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u53d6\u6d88\u7684\u6e20\u9053: ").append(task.channel.name()).append(", msg : ").append(message).toString());
            // A cancel adds no tracker but still counts toward finishing the round.
            onChannelLoadFinish(task.loader, task.channel, task.channels, task.timeoutTask, "onCancel()");
        }
    }

    /**
     * Holds one channel's share of the round so it can run on the executor. The result arrives
     * later through a ChannelLoadListener built from this task.
     */
    private static class ChannelLoadTask implements Runnable {
        private final InteractionAdLoader loader;
        private final AbstractChannel channel;
        private final Context context;
        private final DMAdConfig config;
        private final List channels;
        private final TimerTask timeoutTask;
        private final boolean isLoadCacheAd;

        public ChannelLoadTask(final InteractionAdLoader loader, final AbstractChannel channel, final Context context, final DMAdConfig config, final List channels, final TimerTask timeoutTask, final boolean isLoadCacheAd) {
            this.loader = loader;
            this.channel = channel;
            this.context = context;
            this.config = config;
            this.channels = channels;
            this.timeoutTask = timeoutTask;
            this.isLoadCacheAd = isLoadCacheAd;
        }

        @Override
        public void run() {
            // The call only starts the channel's own load. Completion is signalled solely through
            // the listener's callbacks.
            channel.loadChannelInteractionAd(context, config, new ChannelLoadListener(this));
        }
    }
}
