/*
 * Holds one channel's ad bid. The price is read once at construction, and the cache fields
 * (expiry, ad space id, render flag) are filled in later by BiddingManager.
 */
package com.bririvan.sdk.cache;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

public class BidCandidate {
    public AbstractChannel channel;
    public DMTemplateAd templateAd;
    public String channelName = "";
    /**
     * A copy of templateAd.getBidPrice() taken at construction, so later price changes on the ad
     * are not seen here.
     */
    public long bidPrice = 0;
    /**
     * Zero means the candidate was never cached, and isValid then returns false.
     */
    public long expireTime = 0;
    public String adSpaceId = "";
    public boolean rendered = false;//模版广告竞价成功,判断激励广告是否已经渲染
    public ChannelAdTracker tracker;

    /**
     * A null channel leaves channelName as the empty string, and a null templateAd leaves bidPrice
     * at 0.
     */
    public BidCandidate(AbstractChannel channel, DMTemplateAd templateAd, ChannelAdTracker tracker) {
        this.channel = channel;
        this.templateAd = templateAd;
        if (channel != null) {
            this.channelName = channel.name();
        }
        if (templateAd != null) {
            this.bidPrice = templateAd.getBidPrice();
        }
        this.tracker = tracker;
    }

    public boolean isValid(){
        // 缓存过期判断
        long currentTime = System.currentTimeMillis();
        // Example: with expireTime 1000, a current time of 999 is valid and a current time of 1000
        // is not.
        return expireTime != 0 && currentTime < expireTime;
    }

    @Override
    public String toString() {
        return "\n{ 渠道 : "
                + channelName
                + ", price : "
                + bidPrice
                + ", 广告位ID : "
                + adSpaceId
                + ", 有效期至 : "
                + PlatformUtils.formatTime(expireTime)
                + ", 激励视频是否渲染成功 : "
                + rendered
                + ", ChannelAdTracker= "
                + tracker
                + ", channel= "
                + channel
                + ", DMTemplateAd= "
                + templateAd
                + '}';
    }
}
