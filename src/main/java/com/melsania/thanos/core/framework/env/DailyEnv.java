/*
 * Daily environment: reports LocalEnv.Daily and network value 2, overriding what it inherits from
 * PreEnv.
 */
package com.melsania.thanos.core.framework.env;

public class DailyEnv extends PreEnv {

    @Override
    public EnvConfig.LocalEnv getLocalEnv() {
        return EnvConfig.LocalEnv.Daily;
    }

    @Override
    public int getAnyNetworkEnv() {
        return 2;
    }

}
