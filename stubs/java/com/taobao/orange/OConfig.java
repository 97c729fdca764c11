/*
 * Stand-in for the closed Orange config SDK: the app's settings for the config center.
 */
package com.taobao.orange;

public class OConfig {
    public final String appKey;
    public final String appVersion;

    private OConfig(Builder builder) {
        appKey = builder.appKey;
        appVersion = builder.appVersion;
    }

    /** Env, server type, update mode and time are taken and not used: there is one server here. */
    public static class Builder {
        private String appKey;
        private String appVersion;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setEnv(int env) {
            return this;
        }

        public Builder setServerType(int serverType) {
            return this;
        }

        public Builder setIndexUpdateMode(int indexUpdateMode) {
            return this;
        }

        public Builder setTime(long time) {
            return this;
        }

        public OConfig build() {
            return new OConfig(this);
        }
    }
}
