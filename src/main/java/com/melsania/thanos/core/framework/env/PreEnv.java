/*
 * Pre environment: LocalEnv.Pre with network value 1; DailyEnv extends it and overrides both.
 */
package com.melsania.thanos.core.framework.env;

public class PreEnv extends OnlineEnv {

    @Override
    public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Pre;
    }

    @Override
    public int getAnyNetworkEnv() {
        return 1;
    }

}
