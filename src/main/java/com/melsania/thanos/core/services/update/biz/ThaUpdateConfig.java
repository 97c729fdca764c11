/*
 * Read-only bundle of the settings that ThaUpdate.initUpdate takes: user info, cache, dialog,
 * group name and network mode. The Builder collects them through chained setters, and build copies
 * each one into a new config. The config exposes only getters, so its fields are set only through
 * build.
 */
package com.melsania.thanos.core.services.update.biz;

import com.melsania.thanos.core.services.update.IUpdateDialog;

public class ThaUpdateConfig {

    private ThaUpdate.IUpdateUserInfo mIUpdateUserInfo;
    private ThaUpdate.IUpdateCache mIUpdateCache;
    private IUpdateDialog mIUpdateDialog;
    private String mGroupName;
    /**
     * Network mode, using the values ThaUpdate.MTOP (0) or OUTER_ELASTIC (1). It is 0 when never
     * set.
     */
    private int mNetwork4Update;

    public ThaUpdate.IUpdateUserInfo getIUpdateUserInfo() {
        return mIUpdateUserInfo;
    }

    public ThaUpdate.IUpdateCache getIUpdateCache() {
        return mIUpdateCache;
    }

    public IUpdateDialog getIUpdateDialog() {
        return mIUpdateDialog;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getNetwork4Update() {
        return mNetwork4Update;
    }

    /**
     * Each setter returns the builder for chaining. Unset collaborators stay null, and
     * network4Update stays 0, which equals ThaUpdate.MTOP.
     */
    public static class Builder {
        private ThaUpdate.IUpdateUserInfo iUpdateUserInfo;
        private ThaUpdate.IUpdateCache iUpdateCache;
        private IUpdateDialog iUpdateDialog;
        private String groupName;
        private int network4Update;

        public Builder setiUpdateUserInfo(ThaUpdate.IUpdateUserInfo iUpdateUserInfo) {
            this.iUpdateUserInfo = iUpdateUserInfo;
            return this;
        }

        public Builder setiUpdateCache(ThaUpdate.IUpdateCache iUpdateCache) {
            this.iUpdateCache = iUpdateCache;
            return this;
        }

        public Builder setiUpdateDialog(IUpdateDialog iUpdateDialog) {
            this.iUpdateDialog = iUpdateDialog;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setNetwork4Update(int network4Update) {
            this.network4Update = network4Update;
            return this;
        }

        /**
         * Each call creates a new config, so one builder can produce several configs. Later setter
         * calls do not change configs that were already built.
         */
        public ThaUpdateConfig build(){
            ThaUpdateConfig updateConfig = new ThaUpdateConfig();
            updateConfig.mIUpdateCache = iUpdateCache;
            updateConfig.mIUpdateDialog = iUpdateDialog;
            updateConfig.mIUpdateUserInfo = iUpdateUserInfo;
            updateConfig.mGroupName = groupName;
            updateConfig.mNetwork4Update = network4Update;
            return updateConfig;
        }
    }
}
