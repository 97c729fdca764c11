/*
 * Base environment: LocalEnv.Online with network value 0; PreEnv and DailyEnv override both
 * methods.
 */
package com.melsania.thanos.core.framework.env;

public class OnlineEnv implements IEnvProperties {

    public EnvConfig.LocalEnv getLocalEnv() { return EnvConfig.LocalEnv.Online;}

    @Override
    public int getAnyNetworkEnv() {
        return 0;
    }

}
