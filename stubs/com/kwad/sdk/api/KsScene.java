// Stand-in for the second ad network's SDK (com.kwad.sdk.api): one ad request, made by its Builder.
// The stand-in's ads use the view size; the slot id and reward callback data change nothing.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    public final int width;
    public final int height;

    private KsScene(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder(long posId) {
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
