// Stand-in for the second ad network's SDK (com.kwad.sdk.api): why an ad lost, with the winner's
// price.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;

    public void setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
    }
}
