/*
 * Gives the own channel one shared instance of RtbRequestFactory, with a method for building feed
 * impressions.
 */
package com.bririvan.sdk.util;

import com.bririvan.sdk.click.RtbRequestFactory;
import com.bririvan.sdk.common.proto.DMAdsApi;

/**
 * RtbRequestFactory under the name the own channel uses for its feed impressions.
 */
public class ImpressionFactory extends RtbRequestFactory {

    /**
     * The nested holder creates the instance when the class is first initialised, and the class
     * loader makes that happen once.
     */
    public static class Holder {
        public static final ImpressionFactory instance = new ImpressionFactory();
    }

    public DMAdsApi.RTBAdsRequest.Impression createFeedImpression(String codeId) {
        // The code id is passed unchanged to buildImpression.
        return buildImpression(codeId);
    }
}
