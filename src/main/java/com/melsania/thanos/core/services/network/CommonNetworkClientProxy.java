/*
 * Wraps one API call in an AnyNetwork client that adds a login step. The proxy reads the cache
 * plugin and login hook from the ThaNetwork singleton, so ThaNetwork.initNetworkLogin must have
 * stored non-null values first. When login is needed and missing, or the server reports an expired
 * session, the inner client starts an asynchronous login. On success it sends again; on failure it
 * reports the saved response through the base failure path.
 */
package com.melsania.thanos.core.services.network;

import com.alibaba.android.anynetwork.client.AbsAnyNetworkClient;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICachePlugin;
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.android.anynetwork.core.ANRequestId;

import java.util.Map;

class CommonNetworkClientProxy {
    private final CommonNetworkClient mClient;
    /**
     * Same value as the inner client's isNeedEcode; the inner sendRequest reads this outer copy.
     */
    private final boolean mEcode;

    public CommonNetworkClientProxy(String apiName, String apiVersion, boolean isNeedEcode) {
        this(apiName, apiVersion, isNeedEcode, null);
    }

    /**
     * serverUrl may be null, as the three-argument constructor passes; it is only stored and
     * returned by getServerUrl. Throws before creating a client if no cache plugin was registered.
     */
    public CommonNetworkClientProxy(String apiName, String apiVersion, boolean isNeedEcode, String serverUrl) {
        this.mEcode = isNeedEcode;
        ICachePlugin mICachePlugin = ThaNetwork.getInstance().getmICachePlugin();
        if (mICachePlugin == null) {
            throw new IllegalArgumentException("ICachePlugin is not initialized!");
        }
        this.mClient = new CommonNetworkClient(mICachePlugin, apiName, apiVersion, isNeedEcode, serverUrl);
    }

    public ANRequestId sendRequest(Map map, ICallback iCallback) {
        return mClient.sendRequest(map, iCallback);
    }

    public boolean cancelRequest(ANRequestId anRequestId) {
        return mClient.cancelRequest(anRequestId);
    }

    private boolean isLogin() {
        INetworkLogin mINetworkLogin = ThaNetwork.getInstance().getmINetworkLogin();
        if (mINetworkLogin == null) {
            throw new IllegalArgumentException("INetworkLogin is not initialized!");
        }
        return mINetworkLogin.isLogin();
    }

    /**
     * The response is kept so a failed login can finish the request through onCancel. A successful
     * login calls sendRequest() again, which checks isLogin once more before sending.
     */
    private void gotoLoginAndSendReq(final ApiResponse response) {
        INetworkLogin mINetworkLogin = ThaNetwork.getInstance().getmINetworkLogin();
        if (mINetworkLogin == null) {
            throw new IllegalArgumentException("INetworkLogin is not initialized!");
        }
        mINetworkLogin.gotoLoginAsync(new INetworkLoginRes() {
            @Override
            public void onSuc() {
                mClient.sendRequest();
            }

            @Override
            public void onFailed() {
                mClient.onCancel(response);
            }
        });
    }

    class CommonNetworkClient extends AbsAnyNetworkClient {

        String apiName;
        String apiVersion;
        boolean isNeedEcode;
        String serverUrl;

        public CommonNetworkClient(ICachePlugin pPlugin, String apiName, String apiVersion, boolean isNeedEcode, String serverUrl) {
            super(pPlugin);
            this.apiName = apiName;
            this.apiVersion = apiVersion;
            this.isNeedEcode = isNeedEcode;
            this.serverUrl = serverUrl;
        }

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

        /**
         * Returns null without sending when login is required and missing; the request is then
         * sent later, from the login callback.
         */
        @Override
        public ANRequestId sendRequest() {
            if (mEcode && !isLogin()) {
                ApiResponse response = new ApiResponse();
                gotoLoginAndSendReq(response);
                return null;
            }
            return super.sendRequest();
        }

        /**
         * Matches error codes ignoring case. An expired session triggers login and resend, user
         * network errors and timeouts go to onNetError with the code string, and anything else
         * goes to the base onFailure.
         */
        @Override
        protected void onFailure(ApiResponse response) {
            if (response.errCode.equalsIgnoreCase("FAIL_SYS_SESSION_EXPIRED")) {
                gotoLoginAndSendReq(response);
            } else if (response.errCode.equalsIgnoreCase("FAIL_USER_NET_ERROR")) {
                super.onNetError("FAIL_USER_NET_ERROR");
            } else if (response.errCode.equalsIgnoreCase("FAIL_USER_NET_TIMEOUT")) {
                super.onNetError("FAIL_USER_NET_TIMEOUT");
            } else {
                super.onFailure(response);
            }
        }

        @Override
        public String getServerUrl() {
            return serverUrl;
        }

        /**
         * Calls the base onFailure directly, skipping this class's override, so a response cannot
         * send the flow back to login after login has failed.
         */
        protected void onCancel(final ApiResponse response) {
            super.onFailure(response);
        }
    }
}
