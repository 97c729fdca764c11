/* Stand-in for the closed ACCS SDK: a client's configuration. The hosts and key ids are kept but not
 * used: the replacement talks to the gateway replacement named by the system property mofun.gateway. */
package com.taobao.accs;

import android.text.TextUtils;

public class AccsClientConfig {
    final String appKey;
    final String tag;
    final int configEnv;
    final String inappHost;
    final int inappPubKey;
    final String channelHost;
    final int channelPubKey;

    private AccsClientConfig(Builder b) {
        appKey = b.appKey;
        tag = b.tag;
        configEnv = b.configEnv;
        inappHost = b.inappHost;
        inappPubKey = b.inappPubKey;
        channelHost = b.channelHost;
        channelPubKey = b.channelPubKey;
    }

    public static class Builder {
        private String appKey;
        private String tag;
        private int configEnv;
        private String inappHost;
        private int inappPubKey;
        private String channelHost;
        private int channelPubKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setInappHost(String inappHost) {
            this.inappHost = inappHost;
            return this;
        }

        public Builder setInappPubKey(int inappPubKey) {
            this.inappPubKey = inappPubKey;
            return this;
        }

        public Builder setChannelHost(String channelHost) {
            this.channelHost = channelHost;
            return this;
        }

        public Builder setChannelPubKey(int channelPubKey) {
            this.channelPubKey = channelPubKey;
            return this;
        }

        /** A client needs an app key and a tag to be found by. */
        public AccsClientConfig build() throws AccsException {
            if (TextUtils.isEmpty(appKey)) {
                throw new AccsException("appKey is empty");
            }
            if (TextUtils.isEmpty(tag)) {
                throw new AccsException("tag is empty");
            }
            return new AccsClientConfig(this);
        }
    }
}
