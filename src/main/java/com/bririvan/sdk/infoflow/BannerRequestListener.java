/*
 * Receives one channel's banner result and feeds it into the owning loader's current round.
 * Success, failure and cancel each end by calling onChannelFinished, which counts the channel
 * toward the all-finished check. Success records a bid tracker, a DSP tracker and, if the price
 * passes the filter, a bid candidate; failure records only a DSP tracker; cancel records nothing.
 */
package com.bririvan.sdk.infoflow;

import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.visionai.log.LogUtils;

public class BannerRequestListener implements ChannelAdRequestListener {
    public final BannerChannelTask task;

    public BannerRequestListener(BannerChannelTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(String msg) {
        PlatformUtils.logError(LogUtils.newBuilder("Banner广告请求取消的渠道: ")
                .append(this.task.channel.name()).append(", msg : ").append(msg).toString());
        // A cancelled channel adds no tracker or candidate but still counts as finished, so it
        // does not hold the auction until the timeout.
        BannerLoader.onChannelFinished(task.owner, task.channel, task.list, task.timeoutTask, "onCancel()");
    }

    @Override
    public void onSuccess(DMTemplateAd templateAd, ChannelAdTracker tracker) {
        // 竞价上报
        task.owner.addBidTracker(task.owner.bidTrackers, tracker, task.channel.name() + "->Banner->");
        // 渠道竞价价格过滤
        if (task.owner.isExternalChannel(task.channel.name()) && templateAd.getBidPrice() < 2) {
            PlatformUtils.logError(task.channel.name()
                    + "->Banner广告原价低于2分钱,不参与竞价,广告请求失败, price = " + templateAd.getBidPrice());
        } else {
            if (this.task.owner.candidates != null) {
                this.task.owner.candidates.add(new BidCandidate(task.channel, templateAd, tracker));
            }
        }
        // DSP上报
        if (task.owner.dspTrackers != null) {
            task.owner.dspTrackers.add(task.owner.createDspTracker(task.channel.getDspId(), tracker));
        }
        // Called last, so the tracker and candidate for this channel are already in place if this
        // outcome triggers the auction.
        BannerLoader.onChannelFinished(task.owner, task.channel, task.list, task.timeoutTask, "onSuccess()");
    }

    @Override
    public void onFailed(ChannelAdTracker tracker, String msg) {
        PlatformUtils.logError(LogUtils.newBuilder("Banner广告请求失败的渠道: ")
                .append(this.task.channel.name()).append(" , 是否是请求缓存广告 : ")
                .append(this.task.fromCache).toString());
        // DSP上报
        if (this.task.owner.dspTrackers != null) {
            // A failed channel is reported to the DSP trackers but adds no candidate to candidates.
            this.task.owner.dspTrackers.add(this.task.owner.createDspTracker(this.task.channel.getDspId(), tracker));
        }
        BannerLoader.onChannelFinished(this.task.owner, this.task.channel, this.task.list, this.task.timeoutTask, "onFailed()");
    }
}
