// Stand-in for the second ad network's SDK (com.kwad.sdk.api): init settings, made by its Builder.
// The stand-in reads the app id and the two callbacks; debug and the custom controller change
// nothing in it.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final KsInitCallback initCallback;
    public final KsInitCallback startCallback;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.initCallback = builder.initCallback;
        this.startCallback = builder.startCallback;
    }

    public static class Builder {
        private String appId;
        private KsInitCallback initCallback;
        private KsInitCallback startCallback;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            this.initCallback = callback;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            this.startCallback = callback;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
