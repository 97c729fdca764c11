/*
 * Login hook the network layer uses to check, start login and read credentials.
 */
package com.melsania.thanos.core.services.network;

public interface INetworkLogin {

    boolean isLogin();

    void gotoLoginAsync(INetworkLoginRes iNetworkLoginRes);

    String getSid();

    String getEcode();
}
