/*
 * load creates one thread per channel, fresh result lists and a TimerTask that settles the
 * auction. Each SplashChannelTask starts one channel, whose SplashChannelListener records trackers
 * and bids and then calls onChannelFinished. Settlement happens once: it reports request and bid
 * trackers, runs the auction and hands the winner to the listener. pendingChannels and
 * timeoutTimer are guarded by the static SplashAdLoader class lock, shared by every loader, while
 * the result lists are synchronized lists written from channel threads. The fields belong to one
 * request, so a second load on the same instance replaces them.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.bidding.BiddingManager;
import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.timeout.TimeoutConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a splash ad by asking every channel in parallel and running one auction when all channels
 * finish or TimeoutConfig.splashTimeout passes. The winner goes to the listener as onLoadSuccess;
 * the render the app then starts on it comes back as onRenderSuccess or onRenderFail. Splash ads
 * are shown at once, so nothing is cached.
 */
public class SplashAdLoader extends BiddingManager {

    /**
     * Gets one thread per channel and is shut down right after the tasks are submitted. Settlement
     * calls shutdownNow on it if it has not yet terminated.
     */
    public ExecutorService executor;

    /**
     * Null once settlement has started; both the finish path and the timer path cancel and clear
     * it under the class lock.
     */
    public Timer timeoutTimer;

    /**
     * Holds the channels that have finished so far, not the ones still waiting. Null marks the
     * request as settled, after which channel reports are dropped.
     */
    public List<AbstractChannel> pendingChannels;
    /**
     * Bids that passed the price check; only these enter the auction.
     */
    public List<BidCandidate> successAds;

    /**
     * One tracker per channel whose load returned, whether it succeeded or failed; a cancel adds
     * none.
     */
    public List<UnionTracker.UnionDspTracker> requestTrackers;
    /**
     * Filled on every successful load before the price check, so rejected low bids still appear in
     * the bid report.
     */
    public List<UnionTracker.UnionDspTracker> bidTrackers;

    /**
     * The auction winner. Only its render result reaches the listener, once.
     */
    public BidCandidate winner;

    /**
     * 某个渠道请求结束,所有渠道都结束后取消超时计时并立即处理竞价
     */
    public static synchronized void onChannelFinished(SplashAdLoader loader, AbstractChannel channel, List list, TimerTask task,
                                         String source) {
        try {
            // A null list means the request is already settled, so a late channel is dropped.
            if (loader.pendingChannels != null) {
                // Each call adds one entry with no duplicate check, so the count is of reports,
                // not distinct channels; with 3 channels, the third report of any kind triggers
                // settlement.
                loader.pendingChannels.add(channel);
                if (loader.pendingChannels.size() == list.size()) {
                    PlatformUtils.logInfo("聚合SDK->开屏->" + source + "->所有渠道已请求完成,开始处理竞价");
                    // Nulled before the task runs, so the task's own clean-up finds nothing
                    // pending and any report still arriving is dropped.
                    loader.pendingChannels.clear();
                    loader.pendingChannels = null;
                    if (loader.timeoutTimer != null) {
                        loader.timeoutTimer.cancel();
                        loader.timeoutTimer = null;
                    }
                    // Unless the timer has already started it.
                    if (task != null && task.cancel()) {
                        // Runs on this channel's thread while still holding the class lock; the
                        // task's synchronized block re-enters that lock, since Java monitors are
                        // reentrant.
                        task.run();
                    }
                }
            }
        } catch (Throwable th) {
            // A failure here is only logged; if the timer was not cancelled by then, it still
            // settles the request when it fires.
            PlatformUtils.logError("聚合SDK->开屏->" + source + "->onLoadFinish->异常 : " + th);
        }
    }

    /**加载广告**/
    public void load(final Context context, final DMAdConfig config, final List<AbstractChannel> channels,
                     final DMSplashAdListener listener) {
        // Without a listener no result could be delivered, so no channel is asked at all.
        if (listener == null) {
            PlatformUtils.logError("聚合SDK->开屏->listener为空,开屏广告无法回调");
            return;
        }
        try {
            // One thread per channel. An empty channel list makes newFixedThreadPool throw, which
            // the catch below reports as a load failure.
            executor = Executors.newFixedThreadPool(channels.size());
            pendingChannels = new ArrayList<>();
            successAds = Collections.synchronizedList(new ArrayList<>());
            requestTrackers = Collections.synchronizedList(new ArrayList<>());
            bidTrackers = Collections.synchronizedList(new ArrayList<>());
            // Reset so that a render callback from an earlier load cannot match this one.
            winner = null;

            // Each Timer starts its own background thread, which cancel() ends.
            timeoutTimer = new Timer();
            // Runs either from the timer or from onChannelFinished, never both. Clearing
            // pendingChannels first makes channel reports that arrive later ignored.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (SplashAdLoader.class) {
                        if (pendingChannels != null) {
                            pendingChannels.clear();
                            pendingChannels = null;
                        }
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                    }
                    // isTerminated becomes true once every submitted run() has returned; on a
                    // timeout, shutdownNow interrupts channel tasks still running.
                    if (executor != null && !executor.isTerminated()) {
                        executor.shutdownNow();
                        executor = null;
                    }

                    // Trackers are reported whether or not any bid succeeded, before the empty
                    // check below.
                    if (requestTrackers != null && !requestTrackers.isEmpty()) {
                        // 上报所有渠道广告请求结果上报
                        PlatformUtils.submitUnionReport(context, 60002, "https://u-sdk-track.example/union/req",
                                config.getCodeId(), requestTrackers, "聚合SDK->开屏->广告请求渠道列表->");
                    }
                    if (bidTrackers != null && !bidTrackers.isEmpty()) {
                        // 上报所有渠道广告的原始价格
                        PlatformUtils.submitUnionReport(context, 60002, "https://u-sdk-track.example/union/bid",
                                config.getCodeId(), bidTrackers, "聚合SDK->开屏->广告出价渠道列表->");
                    }

                    // Also reached when the timeout fires before any channel has answered.
                    if (successAds == null || successAds.isEmpty()) {
                        listener.onLoadFail(ErrorResult.failed(), "所有渠道都未请求到有效广告");
                        return;
                    }
                    // A null result from runAuction is reported as a load failure, the same as
                    // having no candidates.
                    BidCandidate highestAd = runAuction(context, 60002, successAds, config.getCodeId(),
                            "聚合SDK->开屏->");
                    if (highestAd != null) {
                        // Set before onLoadSuccess, because the app starts the render from there.
                        winner = highestAd;
                        listener.onLoadSuccess(highestAd.templateAd);
                    } else {
                        listener.onLoadFail(ErrorResult.failed(), "未请求到有效广告");
                    }
                }
            };

            // 超时后统一处理各渠道的请求结果
            timeoutTimer.schedule(timerTask, TimeoutConfig.splashTimeout);

            // The timer is scheduled before any channel starts. TimerTask.cancel returns false on
            // a task that was never scheduled, so a channel finishing instantly could otherwise
            // neither cancel nor run it.
            for (AbstractChannel channel : channels) {
                executor.submit(new SplashChannelTask(this, channel, context, config, channels, timerTask, listener));
            }
            // shutdown lets the submitted tasks run but accepts no new ones; the threads end once
            // each run() returns.
            executor.shutdown();
        } catch (Throwable th) {
            // Once the channels are submitted, their own failures arrive through
            // SplashChannelListener, not here.
            listener.onLoadFail(ErrorResult.failed(), "开屏广告load异常 : " + th.toString());
        }
    }

    /**
     * One channel's splash load for one request.
     */
    public static class SplashChannelTask implements Runnable {
        public final SplashAdLoader loader;
        public final AbstractChannel channel;
        public final Context context;
        public final DMAdConfig config;
        /**
         * The full channel list, used only for its size when counting finished channels.
         */
        public final List channels;
        /**
         * The shared settlement task that the last finishing channel cancels and runs.
         */
        public final TimerTask timeoutTask;
        public final DMSplashAdListener splashListener;

        public SplashChannelTask(SplashAdLoader loader, AbstractChannel channel, Context context, DMAdConfig config,
                                 List<AbstractChannel> channels, TimerTask timeoutTask,
                                 DMSplashAdListener splashListener) {
            this.loader = loader;
            this.channel = channel;
            this.context = context;
            this.config = config;
            this.channels = channels;
            this.timeoutTask = timeoutTask;
            this.splashListener = splashListener;
        }

        @Override
        public void run() {
            // The channel reports its outcome through the listener, not through this call's
            // return.
            channel.loadChannelSplashAd(context, config, new SplashChannelListener(this));
        }
    }

    /**
     * Feeds one channel's load and render callbacks into the loader. Success, failure and cancel
     * each end in onChannelFinished.
     */
    public static class SplashChannelListener implements ChannelAdLoadListener {
        public final SplashChannelTask task;

        public SplashChannelListener(SplashChannelTask task) {
            this.task = task;
        }

        @Override
        public void onLoadSuccess(DMTemplateAd dmTemplateAd, ChannelAdTracker channelAdTracker) {
            SplashAdLoader loader = task.loader;
            // The bid tracker is added before the price check, so a bid priced below 2 is still
            // reported although it never enters the auction.
            loader.addBidTracker(loader.bidTrackers, channelAdTracker, task.channel.name() + "->开屏->");
            // 需要校验价格的渠道,价格小于2分钱则不参与竞价
            if (loader.isExternalChannel(task.channel.name()) && dmTemplateAd.getBidPrice() < 2L) {
                PlatformUtils.logError("聚合SDK->开屏->" + task.channel.name()
                        + "->广告原价低于2分钱,不参与竞价,广告请求失败, price = " + dmTemplateAd.getBidPrice());
            } else if (loader.successAds != null) {
                // The candidate keeps the channel, ad and tracker, so the auction and onRenderFail
                // can refer back to the channel.
                loader.successAds.add(new BidCandidate(task.channel, dmTemplateAd, channelAdTracker));
            }
            // Added for every successful load, whether or not the price check admitted the bid.
            if (loader.requestTrackers != null) {
                loader.requestTrackers.add(loader.createDspTracker(task.channel.getDspId(), channelAdTracker));
            }
            // Every outcome has to end here; otherwise the request waits until the timeout.
            onChannelFinished(loader, task.channel, task.channels, task.timeoutTask, "onLoadSuccess()");
        }

        @Override
        public void onLoadFail(ChannelAdTracker channelAdTracker, String message) {
            PlatformUtils.logError("聚合SDK->开屏->请求失败的渠道: " + task.channel.name() + " , msg : " + message);
            SplashAdLoader loader = task.loader;
            if (loader.requestTrackers != null) {
                loader.requestTrackers.add(loader.createDspTracker(task.channel.getDspId(), channelAdTracker));
            }
            onChannelFinished(loader, task.channel, task.channels, task.timeoutTask, "onLoadFail()");
        }

        @Override
        public void onLoadCancel(String message) {
            PlatformUtils.logError("聚合SDK->开屏->请求取消的渠道: " + task.channel.name() + ", msg : " + message);
            // A cancel adds no request tracker, so this channel is absent from the request report.
            onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask, "onLoadCancel()");
        }

        @Override
        public void onRenderSuccess(DMTemplateAd renderedAd) {
            BidCandidate winner = task.loader.winner;
            // Matched by object identity against the winner's ad, so renders of losing ads are
            // ignored. Clearing winner first means a second render callback is ignored too.
            if (winner != null && winner.templateAd == renderedAd) {
                task.loader.winner = null;
                task.splashListener.onRenderSuccess(renderedAd);
            } else {
                PlatformUtils.logError("聚合SDK->开屏->渲染成功的广告不是竞价成功的广告,不回调 : " + task.channel.name());
            }
        }

        @Override
        public void onRenderFail(int code, String message) {
            BidCandidate winner = task.loader.winner;
            // A failure carries no ad, so it is matched by channel instead; any render failure
            // from the winning channel ends the winner and reaches the listener once.
            if (winner != null && winner.channel == task.channel) {
                task.loader.winner = null;
                task.splashListener.onRenderFail(code, message);
            } else {
                PlatformUtils.logError("聚合SDK->开屏->渲染失败的渠道不是竞价成功的渠道,不回调 : " + task.channel.name());
            }
        }
    }
}
