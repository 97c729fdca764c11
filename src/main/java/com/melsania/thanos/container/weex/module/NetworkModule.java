/*
 * Weex module that sends network requests through ThaNetworkBridge and records each returned
 * request id. When the module is destroyed, it cancels every recorded id through ThaNetwork.
 */
package com.melsania.thanos.container.weex.module;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.core.services.network.ThaNetworkBridge;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkModule extends WXModule implements Destroyable {

    /**
     * Synchronized because JS calls may add ids while destroy is iterating; iteration still needs
     * the explicit lock taken in destroy.
     */
    private final List<ANRequestId> anRequestIdList = Collections.synchronizedList(new ArrayList<ANRequestId>());

    protected void addCancelableANRequestId(ANRequestId mRequestId) {
        anRequestIdList.add(mRequestId);
    }

    @JSMethod
    public void send(String options, JSCallback callback) {
        ANRequestId mRequestId = ThaNetworkBridge.getInstance().sendMtop(options,
                new WXWVResult(callback));
        addCancelableANRequestId(mRequestId);
    }

    /**
     * Unlike send, success and failure go to two separate JS callbacks, and the raw result object
     * is passed to each.
     */
    @JSMethod
    public void request(JSONObject options, final JSCallback success, final JSCallback failure) {
        ANRequestId mRequestId = ThaNetworkBridge.getInstance().sendMtop(options, new IBridgeResult() {
            @Override
            public void success(Object result) {
                success.invoke(result);
            }

            @Override
            public void failure(Object result) {
                failure.invoke(result);
            }
        });
        addCancelableANRequestId(mRequestId);
    }

    /**
     * Cancels every id ever added, whether or not it has completed. Any Throwable is swallowed so
     * teardown continues.
     */
    @Override
    public void destroy() {
        // cancel all the requests
        try {
            synchronized(anRequestIdList) {
                for(ANRequestId requestId: anRequestIdList) {
                    ThaNetwork.getInstance().cancelRequest(requestId);
                }
            }
        }
        catch (Throwable e) {

        }

    }

}
