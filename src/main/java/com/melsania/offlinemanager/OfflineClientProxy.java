/*
 * Wraps an AbsAnyNetworkClient whose API name, version and encode flag come from fields or
 * constructor arguments, and forwards requests to it. The no-argument-style constructor keeps the
 * default field values. The other constructor overrides them. Request building, sending and
 * parsing are left to the AnyNetwork client.
 */
package com.melsania.offlinemanager;

import com.alibaba.android.anynetwork.client.AbsAnyNetworkClient;
import com.alibaba.android.anynetwork.client.ICachePlugin;
import com.alibaba.android.anynetwork.client.ICallback;

import java.util.Map;

public class OfflineClientProxy{
    private final AbsAnyNetworkClient mClient;
    private String mApiName = "mtop.taobao.alicpbingo.alicpmobileinfoservice.getalicpmobilefile";
    private String mApiVersion = "1.0";
    private boolean mNeedEcode = false;

    /**
     * Uses the field defaults. The anonymous client reads the fields each time it is asked.
     */
    public OfflineClientProxy(ICachePlugin plugin) {
        this.mClient = new AbsAnyNetworkClient(plugin) {
            @Override
            public String getApiName() {
                return mApiName;
            }

            @Override
            public String getApiVersion() {
                return mApiVersion;
            }

            @Override
            public boolean isNeedEcode() {
                return mNeedEcode;
            }
        };
    }

    /**
     * Sets the fields and hands the same arguments to the anonymous client, so the fields and the
     * client agree.
     */
    public OfflineClientProxy(String apiName, String apiVersion,boolean isNeedEcode , ICachePlugin plugin) {
        this.mApiName = apiName;
        this.mApiVersion = apiVersion;
        this.mNeedEcode = isNeedEcode;
        this.mClient = new AbsAnyNetworkClient(plugin) {
            @Override
            public String getApiName() {
                return apiName;
            }

            @Override
            public String getApiVersion() {
                return apiVersion;
            }

            @Override
            public boolean isNeedEcode() {
                return isNeedEcode;
            }
        };
    }


    /**
     * @param map      网关请求的query key value参数.
     * @param callback 监听返回结果
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendRequest(Map map, ICallback callback) {
        if (this.mClient == null) {
            throw new IllegalArgumentException("Constructor need inject AbsAnyNetworkClient instance!");
        }
        // The raw map becomes the query parameters, and the callback receives the parsed result or
        // the error.
        this.mClient.sendRequest(map, callback);
    }
}
