/*
 * Receives one channel's load outcome and feeds it into the owning loader's round state. Every
 * outcome ends with InfoFlowAdLoader.onChannelFinished, which counts the channel and, once all
 * channels in the task's list have answered, runs the round's timeout task early. Success and
 * failure also add a request tracker when the loader's tracker list exists; only success can add a
 * bid candidate.
 */
package com.bririvan.sdk.infoflow;

import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.visionai.log.LogUtils;

public class ChannelLoadCallback implements ChannelAdRequestListener {

    public final ChannelLoadTask task;

    public ChannelLoadCallback(ChannelLoadTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(ChannelAdTracker channelAdTracker, String errmsg) {
        PlatformUtils.logError(LogUtils.newBuilder("信息流广告请求失败的渠道: ")
                .append(task.channel.name())
                .append(" , 是否是请求缓存广告 : ")
                .append(task.cacheRequest)
                .toString());
        if (task.loader.requestTrackers != null) {
            // Failures still produce a request tracker, so failed channels appear in the request
            // report next to successful ones.
            task.loader.requestTrackers.add(task.loader.createDspTracker(task.channel.getDspId(), channelAdTracker));
        }
        InfoFlowAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask, "onFailed()");
    }

    @Override
    public void onCancel(String msg) {
        PlatformUtils.logError(LogUtils.newBuilder("信息流广告请求取消的渠道: ")
                .append(task.channel.name())
                .append(", msg : ")
                .append(msg)
                .toString());
        InfoFlowAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask,
                "onCancel()");
    }

    @Override
    public void onSuccess(DMTemplateAd dmTemplateAd, ChannelAdTracker channelAdTracker) {
        // The bid tracker is recorded before the price check, so ads dropped by the floor below
        // still appear in the bid report.
        task.loader.addBidTracker(task.loader.bidTrackers, channelAdTracker, task.channel.name() + "->信息流->");
        // External channels need a bid price of at least 2 to compete: a price of 1 is logged and
        // dropped, while other channels are accepted at any price.
        if (task.loader.isExternalChannel(task.channel.name()) && dmTemplateAd.getBidPrice() < 2L) {
            PlatformUtils.logError(task.channel.name() + "->信息流广告原价低于2分钱,不参与竞价,广告请求失败, price = " + dmTemplateAd.getBidPrice());
        } else if (task.loader.candidates != null) {
            task.loader.candidates.add(new BidCandidate(task.channel, dmTemplateAd, channelAdTracker));
        }
        if (task.loader.requestTrackers != null) {
            task.loader.requestTrackers.add(task.loader.createDspTracker(task.channel.getDspId(), channelAdTracker));
        }
        InfoFlowAdLoader.onChannelFinished(task.loader, task.channel, task.channels, task.timeoutTask,
                "onSuccess()");
    }


}
