/*
 * Update delegate that fetches app release information from a configuration management service. It
 * does this through a single synchronous MTOP request whose body is a JSON-RPC 2.0 call. The
 * response object is returned unchanged to whoever called doInBackground.
 */
package com.melsania.thanos.core.services.update;

import android.content.Context;

import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OuterElasticUpdateDelegate extends BaseUpdateDelegate {
    private static final String TAG = "OuterElasticUpdateDelegate";
    private static final String SERVER_URL = "https://management.config.example/api";
    private static final String SERVER_URL_DEV = "https://management-dev.config.example/api";
    private static final String API_GET_BASE_UPDATE_LIST = "mtop.melsania.alicp.configManagement.getConfig";
    private static final String API_VERSION = "1.0";
    /**
     * Per-instance counter used as the JSON-RPC id. UpdateContext builds a new delegate for every
     * execute, so on that path the id sent is "1".
     */
    private int requestId = 1;

    public OuterElasticUpdateDelegate(String group, UpdateRequestParams params) {
        super(group, params);
    }

    @Override
    public Object doInBackground(Context context, Object... objects) {

        ANResponse response = this.doMybusiness(context);

        return response;
    }

    /**
     * Builds the body
     * {"jsonrpc":"2.0","id":"1","method":"config.getConfig","params":[{"product":<group>,"config":"mofunAppPubInfo","dimension":{"pubChannel":<ttid>}}]}.
     * The ttid comes from the core configuration.
     */
    private ANResponse doMybusiness(Context context) {
        Map paramsMap = new HashMap<>();
        paramsMap.put("jsonrpc","2.0");
        int requestIdCopy = requestId++;
        String id = String.valueOf(requestIdCopy);
        paramsMap.put("id",id);
        paramsMap.put("method","config.getConfig");
        List paramsList = new ArrayList<>();
        Map paramsInnerMap = new HashMap<>();
        paramsInnerMap.put("product",this.mAppGroup);
        paramsInnerMap.put("config","mofunAppPubInfo");
        Map dimensionMap = new HashMap<>();
        dimensionMap.put("pubChannel",CoreMain.getInstance().getConfig().getTtid());
        paramsInnerMap.put("dimension",dimensionMap);
        paramsList.add(paramsInnerMap);
        paramsMap.put("params", paramsList);
        JSONObject jsonObject = new JSONObject(paramsMap);
        ANRequest request = new ANRequest().setNetworkMtopUseHttps(true).setNetworkHttpMethod(2).setBaseType("mtop");
        String serverUrl = "";
        // Release builds use the production endpoint; all other builds use the dev endpoint.
        if(EnvConfig.isRelease()){
            serverUrl = SERVER_URL;
        }else{
            serverUrl = SERVER_URL_DEV;
        }
        // Ecode is turned off, and the server URL chosen above overrides the default MTOP host.
        request.setNetworkMtopApiName("mtop.melsania.alicp.configManagement.getConfig").setNetworkMtopApiVersion("1.0").setNetworkMtopNeedEcode(false).setNetworkMtopServerUrl(serverUrl);
        request.setNetworkMtopDataJsonString(jsonObject.toString());
        return AnyNetworkManager.getGlobalAnyNetwork().syncRequest(request);
    }
}
