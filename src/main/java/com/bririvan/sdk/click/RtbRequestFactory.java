/*
 * Builds the single impression for a real-time-bidding ad request, reached through a holder
 * instance that the JVM creates on first access. Id, template, native inventory type and CPM bid
 * and cost modes are fixed; only the ad slot id varies.
 */
package com.bririvan.sdk.click;

import com.bririvan.sdk.common.proto.DMAdsApi;

public class RtbRequestFactory {

    // Holds the shared instance.
    public static class InstanceHolder {
        public static final RtbRequestFactory instance = new RtbRequestFactory();
    }

    public DMAdsApi.RTBAdsRequest.Impression buildImpression(String adslotId) {
        final DMAdsApi.RTBAdsRequest.Impression.Builder b = DMAdsApi.RTBAdsRequest.Impression.newBuilder();
        b.setId(1);
        b.addTemplateId(20005L);
        b.setAdslotId(adslotId);
        b.addInventoryType(DMAdsApi.InventoryType.NATIVE);
        b.addBidMode(DMAdsApi.BidMode.CPM);
        b.addCostMode(DMAdsApi.BidMode.CPM);

        return b.build();
    }


}
