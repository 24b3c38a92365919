// Stand-in for the second ad network's SDK (com.kwad.sdk.api): video play settings of a feed ad.
// The stand-in's feed ads have no video, so the settings change nothing.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        /**
         * The type is ignored here; the real SDK uses it to choose when feed videos start playing
         * by themselves.
         */
        public Builder videoAutoPlayType(int type) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
