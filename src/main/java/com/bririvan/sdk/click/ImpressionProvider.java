/*
 * Builds request impressions by delegating to the shared RtbRequestFactory instance, so both
 * providers produce the same impression for an ad slot id.
 */
package com.bririvan.sdk.click;

import com.bririvan.sdk.common.proto.DMAdsApi;

/**
 * Shared provider of the impression (ad slot) part of an own-channel ad request; the native feed
 * impression itself is built by RtbRequestFactory.
 */
public class ImpressionProvider {

    // Holds the shared instance (read under both names).
    public static class Holder {
        /**
         * Created when Holder is first used; both fields refer to the same object.
         */
        public static final ImpressionProvider INSTANCE = new ImpressionProvider();
        public static final ImpressionProvider instance = INSTANCE;
    }

    public DMAdsApi.RTBAdsRequest.Impression createImpression(String adslotId) {
        return RtbRequestFactory.InstanceHolder.instance.buildImpression(adslotId);
    }
}
