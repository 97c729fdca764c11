/*
 * Receives exactly one outcome per response: success, failure or network error.
 */
package com.alibaba.android.anynetwork.client;

/**
 * MTOP远程调用接口回调接口
 */
public interface ICallback {

    void Success(String apiData);

    void Failure(ApiResponse responeData);

    void NetError();
}
