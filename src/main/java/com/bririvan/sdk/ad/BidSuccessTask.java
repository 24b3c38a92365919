/*
 * Main-thread task that passes the collected ads and the response info's DSP id to the owner's
 * adListener, read when it runs and assumed non-null as checked before posting.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.common.proto.DMAdsApi;

import java.util.ArrayList;

public class BidSuccessTask implements Runnable {
        public final BaseAdLoader owner;
        public final ArrayList ads;
        public final DMAdsApi.RTBAdsResponseInfo info;

        public BidSuccessTask(BaseAdLoader owner, ArrayList ads, DMAdsApi.RTBAdsResponseInfo info) {
        this.owner = owner;
        this.ads = ads;
        this.info = info;
        }

        @Override
        public void run() {
        this.owner.adListener.onAdsLoaded(this.ads, this.info.getDspId());
        }
}
