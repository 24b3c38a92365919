// Stand-in for the second ad network's SDK (com.kwad.sdk.api): init settings, made by its Builder.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final boolean debug;
    public final KsInitCallback initCallback;
    public final KsInitCallback startCallback;
    public final KsCustomController customController;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.initCallback = builder.initCallback;
        this.startCallback = builder.startCallback;
        this.customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private KsInitCallback initCallback;
        private KsInitCallback startCallback;
        private KsCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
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
            this.customController = controller;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
