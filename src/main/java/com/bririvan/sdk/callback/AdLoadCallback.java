/*
 * onAdsLoaded hands over the bid's ads together with the dspId that came with them; onFailed gets
 * a code and a message.
 */
package com.bririvan.sdk.callback;

import com.bririvan.sdk.common.proto.DMAdsApi;

import java.util.List;

/**
 * Result of one own-channel ad request made by BaseAdLoader.
 */
public interface AdLoadCallback {
    void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> ads, int dspId);

    void onFailed(int code, String message);
}
