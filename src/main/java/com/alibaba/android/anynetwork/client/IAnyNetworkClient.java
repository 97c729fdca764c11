/*
 * Contract that AbsAnyNetworkClient builds requests from: request settings, JSON body, params and
 * response handling.
 */
package com.alibaba.android.anynetwork.client;

import com.alibaba.android.anynetwork.core.ANResponse;

import java.util.Map;

public interface IAnyNetworkClient {
     String getServerUrl();

    int getHttpMethod();
    
    String getApiName();

     String getApiVersion();

    boolean isNeedEcode();

    boolean isUseWua();

    boolean isUseHttps();

    String getDataJsonString();

    void parseData(ANResponse response);

    void setParams(Map paramsMap);
}
