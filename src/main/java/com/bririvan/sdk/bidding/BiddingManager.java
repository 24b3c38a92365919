/*
 * Runs a price auction over channel bid candidates, reports the losing bids, and keeps each winner
 * in a price-sorted cache list. cacheBestBid checks its inputs and calls runAuction. It then
 * stamps the winner with an absolute expiry time and the config's code id, adds it to the caller's
 * cache list and re-sorts that list in place. runAuction empties the candidate list it is given,
 * so callers cannot read that list again afterwards. The tracker helpers build UnionDspTracker
 * entries that go into report lists.
 */
package com.bririvan.sdk.bidding;

import android.content.Context;

import com.bririvan.sdk.cache.BidCandidate;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.timeout.TimeoutConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BiddingManager {

    /**
     *组装聚合SDK竞价请求需要上报的dsp tracker
     * @param unionDspId 渠道id
     */
    public UnionTracker.UnionDspTracker createDspTracker(int unionDspId, ChannelAdTracker unionChannelTracker) {
        // The builder is created outside the try, so a failure while setting fields still returns
        // a tracker with the fields set so far. With a null channel tracker, only the dsp id is
        // set.
        UnionTracker.UnionDspTracker.Builder unionDspTracker = UnionTracker.UnionDspTracker.newBuilder();
        try {
            unionDspTracker.setUnionDspId(unionDspId);
            if (unionChannelTracker != null) {
                unionDspTracker.setUnionAppid(unionChannelTracker.appId).setUnionAdZoneId(unionChannelTracker.getChannelCodeId());
            }
        } catch (Throwable e) {
            try {
                PlatformUtils.logError(unionDspId + "渠道组装req-tracker异常 : "+ e.toString());
            } catch (Throwable ignored) {
                // 日志异常不影响tracker的返回
            }
        }
        return unionDspTracker.build();
    }


    /**
     * Picks the candidate with the strictly highest bidPrice and skips null entries. Returns null
     * if the list is empty or holds only nulls. Example: prices 5, 8, 8 make the first 8 the
     * winner, and 5 and the second 8 the losers.
     */
    public BidCandidate runAuction(Context context,
                                   int unionDspId,
                                   List<BidCandidate> candidateList,
                                   String adSpaceId,
                                   String posId) {

        BidCandidate bestAd = null;
        List<BidCandidate> losers = new ArrayList<>();
        for (int i = 0; i < candidateList.size(); i++) {
            BidCandidate candidate = candidateList.get(i);
            if (candidate != null) {
                PlatformUtils.logDebug(posId + "竞价渠道: " + candidate.channelName + " ,价格 = " + candidate.bidPrice + " 分,"
                        + "竞价渠道 : " + candidateList.size() + " 个");
                if (bestAd == null) {
                    bestAd = candidate;
                } else {

                    // Only a greater price replaces the current best, so on a tie the earlier
                    // candidate keeps the win.
                    if (candidate.bidPrice > bestAd.bidPrice) {
                        losers.add(bestAd);
                        bestAd = candidate;
                    } else {
                        losers.add(candidate);
                    }
                }
            }
        }
        // Clears the caller's list. From here on, the candidates are reachable only through bestAd
        // and losers.
        candidateList.clear();
        if (bestAd != null) {
            // Every loser is reported against this one winning price.
            long winnerPrice = bestAd.bidPrice;
            PlatformUtils.logInfo(posId + "竞价成功的渠道: " + bestAd.channelName + " ,价格 = " + winnerPrice + " 分");
            //上报竞价结果
            if (!losers.isEmpty()) {
                List<UnionTracker.UnionDspTracker> unionDspTrackerList = new ArrayList<>();
                for (int i = 0; i < losers.size(); i++) {
                    BidCandidate loser = losers.get(i);
                    if (loser != null) {
                        DMTemplateAd loserAd = loser.templateAd;
                        if (loserAd != null) {
                            PlatformUtils.logError(posId + "竞价失败的渠道: " + loser.channelName + " ,价格 = " + loserAd.getBidPrice() + " 分");
                            //获取一条渠道的tracker
                            if (loserAd instanceof TemplateAd) {
                                // A TemplateAd loser gets the shared list so its failure goes into
                                // the batch submitted below. A TemplateAd loser with no tracker
                                // gets no failure report at all.
                                ChannelAdTracker loserTracker = loser.tracker;
                                if (loserTracker != null) {
                                    ((TemplateAd) loserAd)
                                            .biddingFailedPrivate(unionDspTrackerList,
                                                    loserTracker,
                                                    winnerPrice,
                                                    DMAdBiddingCode.BUY_THROUGH_OTHER_CHANNEL);
                                }
                            } else {
                                // Other DMTemplateAd implementations report their loss themselves,
                                // with the BUY_THROUGH_OTHER_CHANNEL code, and add nothing to the
                                // batch.
                                loserAd.biddingFailed(winnerPrice, DMAdBiddingCode.BUY_THROUGH_OTHER_CHANNEL);
                            }
                        }
                    }
                }
                // Submits only when at least one TemplateAd loser added an entry, using the
                // adSpaceId the caller passed in.
                if (!unionDspTrackerList.isEmpty()) {
                    //上报竞价渠道竞价失败
                    PlatformUtils.submitUnionReport(context,
                            unionDspId,
                            "https://tracker.example/union/lwin",
                            adSpaceId,
                            unionDspTrackerList,
                            posId + "->竞价失败渠道列表->");
                }

            } else {
                PlatformUtils.logDebug(posId + "竞价失败的渠道为空,无需上报渠道竞价失败");
            }
        }
        return bestAd;
    }

    /**
     * Returns nothing; the only result is the new entry in cacheCandidateList. Each failed
     * precondition just logs and leaves the cache untouched.
     */
    public void cacheBestBid(Context context,
                             int unionDspId,
                             List<BidCandidate> candidateList,
                             List<BidCandidate> cacheCandidateList,
                             DMAdConfig adConfig,
                             String posId) {
        //请求结果不为空
        BidCandidate bestBid = null;
        if (candidateList != null && !candidateList.isEmpty()) {
            //基础信息判空
            if (cacheCandidateList != null && adConfig != null) {
                // The config's code id serves as the ad space id both for the loser report and for
                // the cached winner.
                bestBid = runAuction(context, unionDspId, candidateList, adConfig.getCodeId(), posId);
                if (bestBid != null) {
                    //竞价成功,缓存最优价格
                    bestBid.expireTime = System.currentTimeMillis() + TimeoutConfig.cacheExpireMillis;
                    bestBid.adSpaceId = adConfig.getCodeId();
                    cacheCandidateList.add(bestBid);
                    //排序,价格高的在前面
                    Collections.sort(cacheCandidateList, new Comparator<BidCandidate>() {
                        @Override
                        public int compare(BidCandidate o1, BidCandidate o2) {
                            // Sorts by price, highest first, then by earlier expiry. Example:
                            // (price 10, expiry 100), (10, 50) and (12, 200) sort to 12, then 10
                            // with expiry 50, then 10 with expiry 100.
                            int result = Long.compare(o2.bidPrice, o1.bidPrice); // 价格降序
                            if (result == 0) { // 如果价格相同，则按有效期升序
                                result = Long.compare(o1.expireTime, o2.expireTime);
                            }
                            return result;
                        }
                    });
                } else {
                    PlatformUtils.logError(posId + "未请求到有效的缓存广告");
                }
            } else {
                PlatformUtils.logError(posId + "缓存池或配置为空," + "未请求到有效的缓存广告");
            }
        } else {
            PlatformUtils.logError(posId + "请求失败");
        }
    }

    /**
     * Does nothing if either the list or the channel tracker is null. Otherwise it appends exactly
     * one entry.
     */
    public void addBidTracker(List<UnionTracker.UnionDspTracker> dspTrackerList,
                              ChannelAdTracker channelAdTracker,
                              String posId) {
        if (dspTrackerList != null && channelAdTracker != null) {
            UnionTracker.UnionDspTracker channelTracker = OpenUtils.createChannelTracker(channelAdTracker,
                    "聚合SDK->" + posId + "组装广告出价Tracker->");
            dspTrackerList.add(channelTracker);
        }
    }

    /**
     * Returns true for every name except one fixed name, compared ignoring case. channelName must
     * not be null.
     */
    public boolean isExternalChannel(String channelName) {
        return !channelName.equalsIgnoreCase("domob");
    }
}
