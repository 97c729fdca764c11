package com.alibaba.android.anynetwork.core;

/**
 * Receives the response of an async request, on the service's thread.
 */
public interface IANAsyncCallback {
    void onCallback(ANResponse response);
}
