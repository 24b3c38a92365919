/*
 * A mutable holder that a channel fills field by field, through the public fields or the setters,
 * before its ad is passed on. OpenUtils.createChannelTracker later reads dspId, appId and
 * channelCodeId from it. The string fields start empty rather than null, so an untouched tracker
 * still yields usable values.
 */
package com.bririvan.sdk.platform.bean;

/**
 * What one channel's ad carries into the union reports: which channel and ad slot it came from
 * and what it bid. Prices are in cents (分).
 */
public class ChannelAdTracker {
    /*渠道ID*/
    public int dspId;
    /*渠道媒体ID*/
    public String appId = "";
    /*聚合平台广告位ID*/
    public String dmCodeId = "";
    /*渠道广告位ID*/
    public String channelCodeId = "";
    /*模板ID*/
    public int templateId;
    /*利润率(百分比), 出价 = 原价扣掉利润率*/
    public int profitRate;
    /*渠道返回的原价*/
    public long price;
    /*扣掉利润率之后的出价*/
    public long bidPrice;
    /*出价时间*/
    public long bidTs;

    public void setDspId(int dspId) {
        this.dspId = dspId;
    }

    /**
     * Passing null replaces the empty default, and the protobuf setter in
     * OpenUtils.createChannelTracker then rejects the value and stops at that step.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDmCodeId() {
        return dmCodeId;
    }

    public void setDmCodeId(String dmCodeId) {
        this.dmCodeId = dmCodeId;
    }

    public String getChannelCodeId() {
        return channelCodeId;
    }

    public void setChannelCodeId(String channelCodeId) {
        this.channelCodeId = channelCodeId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Writes profitRate despite the parameter name; bidPrice is not recalculated here, so callers
     * set it themselves, e.g. from ChannelBaseAd.getPrice(price, profitRate).
     */
    public void setProfitMargin(int profitMargin) {
        this.profitRate = profitMargin;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setBidPrice(long bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setBidTs(long bidTs) {
        this.bidTs = bidTs;
    }

    @Override
    public String toString() {
        // Lists every field for logging; string values are quoted, so an empty value shows as ''.
        return "ChannelAdTracker{" +
                "dspId=" + dspId +
                ", appId='" + appId + '\'' +
                ", dmCodeId='" + dmCodeId + '\'' +
                ", channelCodeId='" + channelCodeId + '\'' +
                ", templateId=" + templateId +
                ", profitRate=" + profitRate +
                ", price=" + price +
                ", bidPrice=" + bidPrice +
                ", bidTs=" + bidTs +
                '}';
    }
}
