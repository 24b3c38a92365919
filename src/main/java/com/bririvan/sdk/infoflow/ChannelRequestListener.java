/*
 * Handles one channel's load, render, fail and cancel callbacks for a reward-video request by
 * writing into the state of the RewardAdLoader held by its ChannelRequestTask: bid and request
 * trackers, the successAds candidate list, and rendered flags on candidates. Load success, failure
 * and cancel each end by calling RewardAdLoader.onChannelFinished, which counts finished channels
 * and runs the auction task once every channel has reported. Render callbacks look up candidates
 * in the static cachedAds or biddingAds pool, depending on whether the task is a cache request.
 * For a bidding winner they pass the render result to the caller's listener and drop the candidate
 * from the pool.
 */
package com.bririvan.sdk.infoflow;

import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;

import java.util.Iterator;

public class ChannelRequestListener implements ChannelAdLoadListener {

    /**
     * Supplies the loader, channel, channel list, timeout task and listener used by every
     * callback; each task gets its own listener instance.
     */
    public final ChannelRequestTask task;

    public ChannelRequestListener(ChannelRequestTask task){
        this.task = task;
    }

    /**
     * The bid tracker is recorded before the price check, so an external channel bidding below 2
     * is still reported among the bidders but never becomes a candidate.
     */
    @Override
    public void onLoadSuccess(DMTemplateAd dmTemplateAd, ChannelAdTracker channelAdTracker) {
        // 添加出价的渠道信息
        task.loader.addBidTracker(task.loader.bidTrackers, channelAdTracker,
                (task.channel.name() + "->激励视频->"));

        // 需要校验价格的渠道,价格小于2分钱则不参与竞价
        if (task.loader.isExternalChannel(task.channel.name()) &&
                dmTemplateAd.getBidPrice() < 2L){
            // Only external channels are price-checked: a price of 1 from an external channel is
            // logged here and skipped, while a price of 1 from any other channel still becomes a
            // candidate.
            PlatformUtils.logError(new StringBuilder()
                    .append("聚合SDK->激励视频->")
                    .append(task.channel.name())
                    .append("->广告原价低于2分钱,不参与竞价,广告请求失败, price = ")
                    .append(dmTemplateAd.getBidPrice())
                    .toString());
        } else {
            // The candidate keeps its channel, ad and tracker so the auction can rank it and the
            // render callbacks can match it by channel later.
            if (task.loader.successAds != null){
                task.loader.successAds.add(new BidCandidate(task.channel, dmTemplateAd, channelAdTracker));
            }
        }

        // Request trackers are recorded on success and on failure, but not on cancel.
        if (task.loader.requestTrackers != null) {
            // 加入请求成功的渠道
            task.loader.requestTrackers.add(task.loader.createDspTracker(
                    task.channel.getDspId(), channelAdTracker));
        }
        // Called last so this channel's trackers and candidate are already stored if this report
        // is the one that triggers the auction.
        RewardAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask, "onLoadSuccess()");
    }

    @Override
    public void onLoadFail(ChannelAdTracker channelAdTracker, String message) {
        PlatformUtils.logError(new StringBuilder()
                .append("聚合SDK->激励视频->请求失败的渠道: ")
                .append(task.channel.name())
                .toString());
        if (task.loader.requestTrackers != null){
            task.loader.requestTrackers.add(task.loader.createDspTracker(
                    task.channel.getDspId(), channelAdTracker));
        }

        RewardAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask, "onLoadFail()");
    }

    @Override
    public void onLoadCancel(String message) {
        PlatformUtils.logError(new StringBuilder()
                .append("聚合SDK->激励视频->请求取消的渠道: ")
                .append(task.channel.name())
                .append(", msg : ")
                .append(message)
                .toString());

        // A cancel also counts as finished, so a cancelled channel does not hold the round open
        // until the timeout.
        RewardAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask, "onLoadCancel()");
    }

    /**
     * Render can arrive before or after the auction. The matching successAds candidate is flagged
     * first, by channel identity, so that notifyRenderSuccess can report it at once if the auction
     * picks it later. Only the first candidate of this channel is flagged.
     */
    @Override
    public void onRenderSuccess(DMTemplateAd renderedAd) {
        PlatformUtils.logDebug(new StringBuilder()
                .append("聚合SDK->激励视频->是否请求缓存池广告: ")
                .append(task.isCacheRequest)
                .append(" ,渲染成功的渠道 : ")
                .append(renderedAd.toString())
                .toString());
        if (task.loader.successAds != null && !task.loader.successAds.isEmpty()){
            synchronized (task.loader.successAds){
                for (int i = 0; i < task.loader.successAds.size(); i++){
                    BidCandidate candidate = task.loader.successAds.get(i);
                    if (candidate != null && candidate.channel == task.channel){
                        candidate.rendered = true;
                        break;
                    }
                }
            }
        }

        // Cache rounds only flag the pooled ad, which lets a later loadAd serve it; no listener is
        // called here.
        if (task.isCacheRequest){
            if (RewardAdLoader.cachedAds != null && !RewardAdLoader.cachedAds.isEmpty()) {
                synchronized (RewardAdLoader.cachedAds) {
                    Iterator iterator = RewardAdLoader.cachedAds.iterator();
                    while (iterator.hasNext()) {
                        BidCandidate candidate = (BidCandidate) iterator.next();
                        if (candidate == null) continue;
                        // Pool entries are matched by ad identity, not by channel.
                        if (candidate.templateAd == renderedAd) {
                            candidate.rendered = true;
                            break;
                        }
                    }
                }
            }
        }else{
            // Bidding path: the winner was already passed to the listener's onLoadSuccess while
            // unrendered and was parked in biddingAds for this moment.
            if (RewardAdLoader.biddingAds != null && !RewardAdLoader.biddingAds.isEmpty()) {
                PlatformUtils.logDebug(new StringBuilder()
                        .append("聚合SDK->激励视频->竞价成功的广告池 : ")
                        .append(RewardAdLoader.biddingAds.toString())
                        .toString());

                synchronized (RewardAdLoader.biddingAds) {
                    Iterator iterator = RewardAdLoader.biddingAds.iterator();
                    while (iterator.hasNext()) {
                        BidCandidate candidate = (BidCandidate) iterator.next();
                        if (candidate == null) continue;
                        if (candidate.templateAd == renderedAd) {
                            candidate.rendered = true;
                            if (task.rewardListener != null) {
                                task.rewardListener.onRenderSuccess(candidate.templateAd);
                            } else {
                                PlatformUtils.logError("聚合SDK->激励视频->渲染完成,但是回调监听为空,无法回调");
                            }
                            // Removing the entry keeps this render from being reported twice. A
                            // cache request then runs on a new loader so the next loadAd can be
                            // served from the pool.
                            iterator.remove();

                            // 首先进行下一次缓存的联盟请求
                            SdkHelper.getExecutorService().submit(new RewardCacheTask(new RewardAdLoader(),
                                    task.context, task.config, task.channels, task.rewardListener));
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * A render failure drops this channel's entry from the pool, matching by channel rather than
     * by ad. Cache rounds drop it silently; for a bidding winner the code and message go to the
     * listener first. successAds is left as it is.
     */
    @Override
    public void onRenderFail(int code, String message){
        PlatformUtils.logError(new StringBuilder()
                .append("聚合SDK->激励视频->渲染失败的渠道: ")
                .append(task.channel.name())
                .append(" , 是否是请求缓存广告 : ")
                .append(task.isCacheRequest)
                .toString());

        if (task.isCacheRequest) {
            if (RewardAdLoader.cachedAds != null && !RewardAdLoader.cachedAds.isEmpty()) {
                synchronized (RewardAdLoader.cachedAds) {
                    Iterator iterator = RewardAdLoader.cachedAds.iterator();
                    while (iterator.hasNext()) {
                        BidCandidate candidate = (BidCandidate) iterator.next();
                        // 找到对应的渠道并且删除
                        if (candidate != null && task.channel == candidate.channel) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }else{
            if (RewardAdLoader.biddingAds != null && !RewardAdLoader.biddingAds.isEmpty()){
                synchronized (RewardAdLoader.biddingAds) {
                    Iterator iterator = RewardAdLoader.biddingAds.iterator();
                    while (iterator.hasNext()) {
                        BidCandidate candidate = (BidCandidate) iterator.next();
                        if (candidate == null) continue;
                        // 在竞价广告池当中找到竞价成功的这个渠道
                        if (task.channel == candidate.channel) {
                            if (task.rewardListener != null){
                                task.rewardListener.onRenderFail(code, message);
                            }

                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }
}
