/*
 * Describes an environment by its LocalEnv and an integer network setting.
 */
package com.melsania.thanos.core.framework.env;

public interface IEnvProperties {

    EnvConfig.LocalEnv getLocalEnv();

    int getAnyNetworkEnv();

}
