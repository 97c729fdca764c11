/*
 * Adapts requests whose base type is "mtop" to an Mtop instance fetched under the fixed id
 * "INNER", so init or updateConfig must run before any request, since syncRequest reads mMtop.
 * asyncRequest runs syncRequest on a pool thread. A fresh handle object, held in the concurrent
 * mRunning set, ties the returned id to that task. Whichever of the task or cancelRequest removes
 * the handle first decides whether the callback fires. Cancelling only drops the callback; the
 * call itself still runs to the end.
 */
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANAsyncCallback;
import com.alibaba.android.anynetwork.core.IANService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopResponse;

/**
 * Runs "mtop" requests on the Mtop instance that ThaNetwork.initMtop registers. Async requests
 * run on a pool; a cancelled one gets no callback.
 */
public class AllInOneANService implements IANService {
    private static final String MTOP_INSTANCE_ID = "INNER";

    private final Context mContext;
    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Concurrent because adds happen on the caller's thread and removals on pool threads or on the
     * thread that cancels.
     */
    private final Set<Object> mRunning = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
    /**
     * Volatile so pool threads see the instance that updateConfig last stored.
     */
    private volatile Mtop mMtop;

    public AllInOneANService(Context context) {
        mContext = context;
    }

    @Override
    public void init(ANConfig config) {
        updateConfig(config);
    }

    /**
     * A sid in the config becomes the session of the calls; an empty one leaves the session to
     * the sign-in.
     */
    @Override
    public void updateConfig(ANConfig config) {
        // Each config update fetches the instance again under the same id, with the config's ttid.
        mMtop = Mtop.instance(MTOP_INSTANCE_ID, mContext, config.getNetworkMtopTtid());
        if (!TextUtils.isEmpty(config.getNetworkMtopSid())) {
            mMtop.registerSessionInfo(config.getNetworkMtopSid());
        }
    }

    @Override
    public boolean isSupportRequest(ANRequest request) {
        return "mtop".equals(request.getBaseType());
    }

    @Override
    public ANRequestId asyncRequest(final ANRequest request) {
        // A plain Object compares by identity, so no two requests can share a handle.
        final Object handle = new Object();
        mRunning.add(handle);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ANResponse response = syncRequest(request);
                IANAsyncCallback callback = request.getNetworkAsyncCallback();
                // remove returns true only once, so a handle already removed by cancelRequest
                // makes the finished response be dropped; the handle is removed even when there is
                // no callback.
                if (mRunning.remove(handle) && callback != null) {
                    callback.onCallback(response);
                }
            }
        });
        // The handle travels in the id so that cancelRequest can find it in mRunning.
        return new ANRequestId(MTOP_INSTANCE_ID, handle);
    }

    /**
     * Base code 0 when the server answered, with the body as it came; -2008 or -2009 when no
     * answer came.
     */
    @Override
    public ANResponse syncRequest(ANRequest request) {
        MtopResponse mtopResponse = mMtop.syncRequest(request.getNetworkMtopApiName(), request.getNetworkMtopApiVersion(),
                request.getNetworkMtopDataJsonString(), request.isNetworkMtopNeedEcode());
        // Ret code and message are copied whether or not any answer came.
        ANResponse response = new ANResponse().setNetworkResponseCode(mtopResponse.getRetCode())
                .setBaseResponseMsg(mtopResponse.getRetMsg());
        // A response code of zero or below means no HTTP answer; for example a timed-out call
        // gives -2009 and a failed connection gives -2008.
        if (mtopResponse.getResponseCode() <= 0) {
            return response.setBaseResponseCode(mtopResponse.isTimeout() ? -2009 : -2008);
        }
        // Success only on exactly 200, so for example a 304 reports false, though its body is
        // still copied and decoded as UTF-8.
        return response.setNetworkIsSuccess(mtopResponse.getResponseCode() == 200)
                .setNetworkResponseByteBody(mtopResponse.getBytedata())
                .setNetworkResponseStringBody(new String(mtopResponse.getBytedata(), StandardCharsets.UTF_8));
    }

    @Override
    public boolean cancelRequest(ANRequestId requestId) {
        // True only while the async task is still pending; ids from finished requests or from
        // other services return false.
        return mRunning.remove(requestId.idObj);
    }
}
