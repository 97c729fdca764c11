/*
 * Bundles the core config with the optional Weex and WindVane hooks, and can only be made through
 * Builder because the constructor is private. DefaultInitializer.init reads it, skips hooks that
 * are null and requires the core config.
 */
package com.melsania.thanos.container;

import com.melsania.thanos.container.weex.IWeexConfig;
import com.melsania.thanos.container.windvane.IWindVaneConfig;
import com.melsania.thanos.core.InitConfig;

public class HybirdConfig {
    private InitConfig mCoreConfig;
    private IWindVaneConfig wvConfig;
    private IWeexConfig weexConfig;

    private HybirdConfig() {
    }

    public InitConfig getCoreConfig() {
        return mCoreConfig;
    }

    public IWindVaneConfig getWVConfig() {
        return wvConfig;
    }

    public IWeexConfig getWeexConfig() {
        return weexConfig;
    }




    public static class Builder {
        private InitConfig mCoreConfig;
        private IWindVaneConfig wvConfig;
        private IWeexConfig weexConfig;

        public Builder setCoreConfig(InitConfig config) {
            mCoreConfig = config;
            return this;
        }

        public Builder setWeexConfig(IWeexConfig weexConfig) {
            this.weexConfig = weexConfig;
            return this;
        }


        public Builder setWindvaneConfig(IWindVaneConfig wvConfig) {
            this.wvConfig = wvConfig;
            return this;
        }

        /**
         * Each call copies the builder's current fields into a new object, so later builder
         * changes do not alter a config already built.
         */
        public HybirdConfig build() {
            HybirdConfig config = new HybirdConfig();
            config.mCoreConfig = mCoreConfig;
            config.weexConfig = weexConfig;
            config.wvConfig = wvConfig;
            return config;
        }
    }
}
