// Stand-in for Pangle's ad SDK (not served here): the app's ad config and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the builder's settings with no getters, so nothing can read them back, unlike Pangle's
 * TTAdConfig, which exposes them.
 */
public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean supportMultiProcess;
    private int coppa;
    private int gdpr;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder coppa(int coppa) {
            config.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            config.gdpr = gdpr;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
