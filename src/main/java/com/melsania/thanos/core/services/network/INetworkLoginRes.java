/*
 * Result callback for an asynchronous login started through INetworkLogin.
 */
package com.melsania.thanos.core.services.network;

public interface INetworkLoginRes {

    void onSuc();

    void onFailed();
}
