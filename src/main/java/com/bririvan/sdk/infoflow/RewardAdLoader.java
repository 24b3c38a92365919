/*
 * Loads reward-video ads, serving a rendered ad from the static cachedAds pool when one matches
 * the ad slot, and otherwise requesting every channel in parallel and auctioning the results.
 * requestChannelAds sets up per-round lists, a timer and an executor, then submits one
 * ChannelRequestTask per channel, whose ChannelRequestListener fills those lists. The round ends
 * in a single timer task, run either at the timeout or by onChannelFinished once all channels have
 * reported. That task reports the trackers, then either stores the best bid in cachedAds or gives
 * the winner to the listener, parking it in biddingAds until it renders. A served or rendered
 * winner starts a RewardCacheTask on a new loader to refill the pool.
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
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RewardAdLoader extends BiddingManager {
    /**
     * 缓存池
     */
    public static List<BidCandidate> cachedAds = Collections.synchronizedList(new ArrayList());

    /**
     * 正在竞价成功但是还在渲染状态的广告
     */
    public static List<BidCandidate> biddingAds = Collections.synchronizedList(new ArrayList());

    /**
     * A fixed pool sized to the channel count. It is shut down after submission and shut down
     * forcibly by the round-ending task.
     */
    public ExecutorService executor;

    public Timer timeoutTimer;

    /**
     * Channels that have reported in this round. Each report appends one entry, and the round ends
     * when the size equals the channel list's size. It is set to null at round end so later
     * reports change nothing.
     */
    public List<AbstractChannel> pendingChannels;
    /**
     * Candidates for this round's auction. They are written from channel callback threads, hence
     * the synchronized list.
     */
    public List<BidCandidate> successAds;

    /**
     * Collected from callbacks and each submitted as one report when the round ends, if not empty.
     */
    public List<UnionTracker.UnionDspTracker> requestTrackers;
    public List<UnionTracker.UnionDspTracker> bidTrackers;

    /**
     * 某个渠道请求结束,所有渠道都结束后取消超时计时并立即处理竞价
     */
    public static synchronized void onChannelFinished(RewardAdLoader loader, AbstractChannel channel, List list, TimerTask task,
                                         String source) {
        // Static synchronized, so it shares the RewardAdLoader.class lock with the cleanup block
        // in the round-ending task. For example, with three channels the third report brings the
        // size to 3, equal to list.size(), so the round ends here.
        try {
            if (loader.pendingChannels != null) {
                loader.pendingChannels.add(channel);
                if (loader.pendingChannels.size() == list.size()) {
                    PlatformUtils.logInfo("聚合SDK->激励视频->" + source + "->所有渠道已请求完成,开始处理竞价");
                    loader.pendingChannels.clear();
                    loader.pendingChannels = null;
                    if (loader.timeoutTimer != null) {
                        loader.timeoutTimer.cancel();
                        loader.timeoutTimer = null;
                    }
                    // Unless the timer has already started it.
                    if (task != null && task.cancel()) {
                        // TimerTask.cancel returns true only if the task has not yet started, so
                        // the auction runs here on the callback thread. Otherwise the timer thread
                        // is already running it.
                        task.run();
                    }
                }
            }
        } catch (Throwable th) {
            // Exceptions are logged rather than thrown back into the channel's callback thread.
            LogUtils.logException(th, new StringBuilder()
                    .append("聚合SDK->激励视频->")
                    .append(source)
                    .append("->onLoadFinish->异常 : "));
        }
    }

    /**
     * 竞胜的广告已渲染完成时回调渲染成功
     */
    public static boolean notifyRenderSuccess(RewardAdLoader loader, BidCandidate candidate,
                                              DMRewardAdListener listener) {
        // Returns false for a null or unrendered candidate; ChannelRequestListener.onRenderSuccess
        // then reports the render when it arrives.
        if (candidate != null && candidate.rendered) {
            if (listener != null) {
                listener.onRenderSuccess(candidate.templateAd);
                return true;
            }
            PlatformUtils.logError("聚合SDK->激励视频->渲染完成,但是回调监听为空,无法回调");
        }
        return false;
    }

    /**加载广告**/
    public void loadAd(final Context context, final DMAdConfig config, final List<AbstractChannel> channels,
                       final DMRewardAdListener listener) {
        // With no listener no result could be delivered, so nothing is requested.
        if (listener == null){
            PlatformUtils.logError("聚合SDK->激励视频->listener为空," + "激励视频广告无法回调");
            return;
        }

        // Recreated if null so the code below can lock on and iterate both pools.
        if (cachedAds == null){
            cachedAds = Collections.synchronizedList(new ArrayList());
        }
        if (biddingAds == null){
            biddingAds = Collections.synchronizedList(new ArrayList());
        }

        // 在缓存池当中寻找是否存在当前广告位符合条件的广告物料
        int cacheAdIndex = -1;
        // A cached ad is served only if its adSpaceId equals the config code id, it is still valid
        // and it has already rendered; the first match wins.
        if (!cachedAds.isEmpty()) {
            PlatformUtils.logInfo("聚合SDK->激励视频->缓存池目前存在 " + cachedAds.size() + " 条广告 : " + cachedAds.toString());
            synchronized (cachedAds) {
                for (int i = 0; i < cachedAds.size(); i++) {
                    BidCandidate ad = cachedAds.get(i);
                    if (ad != null && ad.adSpaceId.equals(config.getCodeId()) &&
                            ad.isValid() && ad.rendered) {
                        DMTemplateAd templateAd = ad.templateAd;
                        if (templateAd != null) {
                            cacheAdIndex = i;
                            // Removed before the lock is released, so it is served once.
                            cachedAds.remove(i);
                            PlatformUtils.logInfo("聚合SDK->激励视频->缓存池存在该广告位,渠道: " +
                                    ad.channelName + " ,报价: " + ad.bidPrice);
                            // onLoadSuccess fires at once and onRenderSuccess 100 ms later, on a
                            // one-shot Timer that cancels itself after firing.
                            listener.onLoadSuccess(templateAd);
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    listener.onRenderSuccess(templateAd);
                                    timer.cancel();
                                }
                            };
                            timer.schedule(timerTask, 100);
                            break;
                        }
                    }
                }
            }
        }

        // 找到缓存池当中存在该广告位的广告,加载成功后再拉取最新的进行缓存
        if (cacheAdIndex != -1){
            // The served ad is used up: a cache request on its own loader fetches a replacement.
            SdkHelper.getExecutorService().submit(new RewardCacheTask(new RewardAdLoader(), context, config, channels, listener));
        }else{
            // A cache miss starts a normal round whose winner goes to the listener.
            PlatformUtils.logInfo("聚合SDK->激励视频->缓存池没有该广告位," + "重新请求广告");
            requestChannelAds(context, config, channels, listener, false);
        }
    }

    public final void requestChannelAds(Context context, DMAdConfig config, List<AbstractChannel> channels,
                                        DMRewardAdListener listener, boolean isCacheRequest){
        try {
            // One thread per channel so all requests start together. An empty channel list gives a
            // pool size of zero, which Executors rejects with an exception that the catch below
            // handles.
            executor = Executors.newFixedThreadPool(channels.size());
            // Fresh per-round state that this round's callbacks write through their task's loader
            // reference.
            pendingChannels = new ArrayList<>();

            successAds = Collections.synchronizedList(new ArrayList<>());

            requestTrackers = Collections.synchronizedList(new ArrayList<>());
            bidTrackers = Collections.synchronizedList(new ArrayList<>());

            timeoutTimer = new Timer();
            // Runs either from the timer or directly from onChannelFinished, never both. Clearing
            // pendingChannels first makes channel reports that arrive later ignored.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Same lock as onChannelFinished, so this cleanup cannot interleave with a
                    // channel report.
                    synchronized (RewardAdLoader.class) {
                        if (pendingChannels != null) {
                            pendingChannels.clear();
                            pendingChannels = null;
                        }
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                    }

                    // Interrupts requests still running; their later callbacks find
                    // pendingChannels null and do not end the round again.
                    if (executor != null && !executor.isTerminated()) {
                        executor.shutdownNow();
                        executor = null;
                    }

                    // The source value chosen by screen orientation goes to both reports and to
                    // the auction or cache step.
                    int unionSource = OpenUtils.isVertical(context) ? 10002 : 70001;

                    if (requestTrackers != null && !requestTrackers.isEmpty()) {
                        // 上报所有渠道广告请求结果上报
                        PlatformUtils.submitUnionReport(context, unionSource, "https://u-sdk-track.example/union/req",
                                config.getCodeId(), requestTrackers,
                                "聚合SDK->激励视频->广告请求渠道列表->");
                    }

                    if (bidTrackers != null && !bidTrackers.isEmpty()) {
                        // 上报所有渠道广告的原始价格
                        PlatformUtils.submitUnionReport(context, unionSource, "https://u-sdk-track.example/union/bid",
                                config.getCodeId(), bidTrackers,
                                "聚合SDK->激励视频->>广告出价渠道列表->");
                    }

                    // Cache rounds store the best bid in the static cachedAds pool and never call
                    // the listener.
                    if (isCacheRequest){
                        // 缓存广告
                        cacheBestBid(context, unionSource, successAds, cachedAds, config,
                                "聚合SDK->激励视频->缓存广告");
                        return;
                    }

                    if (listener != null) {
                        // No channel produced a candidate, including channels dropped by the price
                        // check.
                        if (successAds == null || successAds.isEmpty()) {
                            // 没有成功的渠道广告
                            listener.onLoadFail(ErrorResult.failed(), "所有渠道都未请求到有效广告");
                            return;
                        }

                        // 排除不需要竞价的广告后的广告竞价
                        BidCandidate highestAd = runAuction(context, unionSource,
                                successAds, config.getCodeId(),
                                "聚合SDK->激励视频->");

                        // The winner goes into biddingAds before onLoadSuccess so that a render
                        // callback arriving afterwards finds it by ad identity.
                        if (highestAd != null){
                            biddingAds.add(highestAd);
                            listener.onLoadSuccess(highestAd.templateAd);
                            // If the winner rendered before the auction ended, render success is
                            // reported now, the pool entry is dropped and the cache is refilled.
                            // Otherwise ChannelRequestListener.onRenderSuccess does all three
                            // later.
                            if (notifyRenderSuccess(RewardAdLoader.this, highestAd, listener)) {
                                PlatformUtils.logInfo("聚合SDK->激励视频->在竞价完成时,当前竞胜的渠道已渲染完成");
                                biddingAds.remove(highestAd);
                                // 接下来走缓存
                                SdkHelper.getExecutorService().submit(new RewardCacheTask(new RewardAdLoader(), context, config, channels, listener));
                            }else {
                                PlatformUtils.logDebug("聚合SDK->激励视频->在竞价完成时,当前竞胜的渠道未渲染完成");
                            }

                        }else{
                            listener.onLoadFail(ErrorResult.failed(), "未请求到有效广告");
                        }

                    } else {
                        PlatformUtils.logError("聚合SDK->激励视频->callback为空,无法回调");
                    }
                }
            };

            // 超时后统一处理各渠道的请求结果
            timeoutTimer.schedule(timerTask, TimeoutConfig.rewardVideoTimeout);

            // 开始获取所有渠道的广告
            for (AbstractChannel channel : channels) {
                // Every task shares this loader and the same timerTask, so whichever path ends the
                // round runs the one auction.
                executor.submit(new ChannelRequestTask(this, channel, context, config,
                channels, timerTask, isCacheRequest, listener));
            }
            // Lets the submitted requests run to completion but accepts no new tasks.
            executor.shutdown();
        } catch (Throwable th) {
            // A setup failure is only logged for cache rounds; for normal rounds it is reported to
            // the listener as a load failure.
            if (isCacheRequest) {
                LogUtils.logException(th, new StringBuilder()
                        .append("聚合SDK->激励视频->请求缓存广告出现异常 : "));
            } else {
                if (listener != null) {
                    listener.onLoadFail(ErrorResult.failed(), "激励视频广告load异常 : " + th.toString());
                }
            }
        }
    }


}
