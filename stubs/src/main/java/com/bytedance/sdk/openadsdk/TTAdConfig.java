// Stand-in for the Pangle (Toutiao) ads SDK's TTAdConfig (not served here): holds the app id, app
// name and options given to its Builder, for TTAdSdk.init to log.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;

/**
 * Holds the builder's values; appId and appName are package-visible for TTAdSdk.init, and the rest
 * only feed describe.
 */
public class TTAdConfig {
    final String appId;
    final String appName;
    private final boolean allowShowNotify;
    private final boolean allowShowPageWhenScreenLock;
    private final int[] directDownloadNetworkTypes;
    private final boolean supportMultiProcess;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.allowShowNotify = builder.allowShowNotify;
        this.allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock;
        this.directDownloadNetworkTypes = builder.directDownloadNetworkTypes;
        this.supportMultiProcess = builder.supportMultiProcess;
    }

    String describe() {
        return "allowShowNotify=" + allowShowNotify
                + " allowShowPageWhenScreenLock=" + allowShowPageWhenScreenLock
                + " directDownloadNetworkType=" + Arrays.toString(directDownloadNetworkTypes)
                + " supportMultiProcess=" + supportMultiProcess;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        /**
         * Defaults to an empty array, so describe prints [] when no network type is given.
         */
        private int[] directDownloadNetworkTypes = new int[0];
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            this.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            this.directDownloadNetworkTypes = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
