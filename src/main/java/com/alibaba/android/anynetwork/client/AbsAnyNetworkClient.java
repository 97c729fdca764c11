/*
 * Base class for MTOP API clients. Subclasses supply the API name, version and encoding flag, and
 * this class combines them with the current params map into an ANRequest and sends it
 * asynchronously through the global AnyNetworkManager. parseData turns each ANResponse into one
 * call on the ICallback: Success with a data string, Failure with an ApiResponse holding an error
 * code and message, or NetError. A request-expired failure stores the server-minus-local clock
 * offset through the cache plugin, clears the MTOP sid and resends once. Params and callback live
 * in fields that each send overwrites, so the callback must be set before any response arrives.
 */
package com.alibaba.android.anynetwork.client;

import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.IANAsyncCallback;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsAnyNetworkClient implements IAnyNetworkClient {

    /**
     * Key under which onFailure stores the clock offset, in seconds, through the cache plugin.
     */
    public static final String DEFAULT_TIME_OFF_SET="time_off_set";
    protected final  String FAIL_SYS_SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    protected final  String FAIL_SYS_REQUEST_EXPIRED = "FAIL_SYS_REQUEST_EXPIRED";
    /**
     * Read by getDataJsonString each time a request is built, so a resend sends whatever map is
     * current at that moment.
     */
    protected Map mParamsMap;
    /**
     * Called by parseData and onFailure without a null check, so sendRequest, sendRequestSync or
     * setResponseListener must set it before a response comes back.
     */
    protected ICallback mICallback;
    private final String TAG = "AbsAnyNetworkClient";
    private int mSessionExpiredCount;
    //重试次数，防止死循环，默认只重试一次
    protected int mRetryCount;
    /**
     * May be null; the clock offset is then worked out but not stored.
     */
    protected ICachePlugin mICachePlugin;

    public AbsAnyNetworkClient(ICachePlugin plugin) {
        mICachePlugin = plugin;
    }

    /**
     * Only FAIL_SYS_REQUEST_EXPIRED, compared ignoring case, gets the offset, sid reset and retry;
     * every other code, session-expired included, goes straight to the callback's Failure.
     */
    protected void onFailure(ApiResponse response) {
        if (FAIL_SYS_REQUEST_EXPIRED.equalsIgnoreCase(response.errCode)) {
            if (response.data != null) {
                Date date = new Date();
                long localSeconds = date.getTime() / 1000;
                String serverSeconds = response.data.optString("systime", "0");
                // Example: systime "1000" with a local time of 990 seconds stores an offset of 10.
                // A missing systime falls back to "0", giving minus the local seconds. A
                // non-numeric value makes parseLong throw.
                long timeOffset = Long.parseLong(serverSeconds) - localSeconds;
                if (mICachePlugin != null) {
                    mICachePlugin.setObjectForKey(DEFAULT_TIME_OFF_SET, timeOffset);
                }
            }
            //重置mtop sid
            AnyNetworkManager.setConfig(new ANConfig().setNetworkMtopSid(""));
            // Trace: on the first expired failure the count is 0, so the request is resent and the
            // count becomes 1. A second one reports Failure and the count becomes 2. The count is
            // only raised after sendRequest returns, so it is still 0 while the resend is being
            // built.
            if (mRetryCount < 1) {
                sendRequest();
            } else {
                mICallback.Failure(response);
            }
            mRetryCount++;
        } else {
            mICallback.Failure(response);
        }
    }

    protected void onNetError(String errCode) {
        mICallback.NetError();
    }

    /**
     * 异步请求，回调切换到主线程
     */
    public ANRequestId sendRequest(Map paramsMap, ICallback callback) {
        // Params are set first so that getDataJsonString inside sendRequest() serialises this
        // call's map.
        setParams(paramsMap);
        mICallback = new SimpleUiListener(callback);
        return sendRequest();
    }

    /**
     * 发起请求，回调不切换线程
     */
    public ANRequestId sendRequestSync(Map paramsMap, ICallback callback) {
        // Same as sendRequest, but the raw callback runs on whatever thread delivers the network
        // response.
        setParams(paramsMap);
        mICallback = callback;
        return sendRequest();
    }

    /**
     * Rebuilds the request from the overridable getters on every call, and the retry in onFailure
     * uses this too. If building or sending throws, it reports ERRCODE_SENDR_EQUEST_EXCEPTION
     * through onFailure and returns null instead of an id.
     */
    public ANRequestId sendRequest() {
        ANRequestId anRequestId = null;
        try {
            ANRequest anRequest = new ANRequest();
            anRequest.setBaseType(SupportBaseType.TYPE_MTOP)
                    .setNetworkMtopServerUrl(getServerUrl())
                    .setNetworkMtopApiName(getApiName())
                    .setNetworkMtopApiVersion(getApiVersion())
                    .setNetworkMtopNeedEcode(isNeedEcode())
                    .setNetworkHttpMethod(getHttpMethod())
                    .setNetworkMtopUseHttps(isUseHttps())
                    .setNetworkMtopUseWua(isUseWua())
                    .setNetworkMtopDataJsonString(getDataJsonString());
            // Every response, null included, goes through parseData on the thread the network
            // layer calls back on; a switch to the main thread happens only if mICallback is a
            // SimpleUiListener.
            anRequest.setNetworkAsyncCallback(new IANAsyncCallback() {
                @Override
                public void onCallback(ANResponse response) {
                    parseData(response);
                }
            });
            anRequestId = AnyNetworkManager.getGlobalAnyNetwork().asyncRequest(anRequest);
        } catch (Exception e) {
            notifySendRequestFail();
        }
        return anRequestId;
    }

    /**
     * In this class's onFailure this code is not request-expired, so it goes straight to the
     * callback's Failure with the generic system message.
     */
    protected void notifySendRequestFail() {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.errCode = NetStatusContants.ERRCODE_SENDR_EQUEST_EXCEPTION;
        apiResponse.errInfo = ErrorInfoUtil.SYS_ERROR_INFO;
        onFailure(apiResponse);
    }

    public boolean cancelRequest(ANRequestId anRequestId) {
        return AnyNetworkManager.getGlobalAnyNetwork().cancelRequest(anRequestId);
    }

    @Override
    public void parseData(ANResponse response) {
        // A missing response is treated as a network failure and not as an API error.
        if (response == null) {
            onNetError(NetStatusContants.ERRCODE_NET_ERROR);
            return;
        }
        //基础响应码为0
        if (response.getBaseResponseCode() == 0) {
            //结果为 true 解析json
            if (response.getNetworkIsSuccess()) {
                String successData = null;
                try {
                    String jsonResult = response.getNetworkResponseStringBody();
                    //特殊情况会返回bytes
                    if (jsonResult == null && response.getNetworkResponseByteBody() != null) {
                        jsonResult =new String(response.getNetworkResponseByteBody());
                    }
                    if (jsonResult == null) {
                        ApiResponse resultData = new ApiResponse();
                        resultData.errCode =  NetStatusContants.ERRORCODE_INNER_SYSTEM;
                        resultData.errInfo =  NetStatusContants.ERRORINFO_INNER_SYSTEM;
                        onFailure(resultData);
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(jsonResult);

                    JSONArray ret = jsonObj.optJSONArray("ret");
                    String api = jsonObj.optString("api");

                    // An MTOP envelope is recognised by a non-empty "ret" array plus a non-empty
                    // "api". Example: {"api":"a","ret":["SUCCESS::ok"],"data":{"x":1}} delivers
                    // "{\"x\":1}", and ret ["FAIL_BIZ::bad"] reports Failure with code FAIL_BIZ
                    // and info bad. A body without that envelope is passed to Success whole.
                    if (ret != null && ret.length() > 0 && !TextUtils.isEmpty(api)) {
                        String errInfo = (String) ret.get(0);
                        String[] errList = errInfo.split("::");
                        if (errList[0].equals("SUCCESS")) {
                            // optString returns "" when "data" is absent, so Success still fires,
                            // with an empty string.
                            String data = jsonObj.optString("data");
                            successData = data;
                        } else {
                            ApiResponse resultData = new ApiResponse();
                            resultData.errCode = errList[0];
                            resultData.errInfo = errList[1];
                            onFailure(resultData);
                        }
                    } else {
                        successData = jsonResult;
                    }
                } catch (Exception e) {
                    ApiResponse resultData = new ApiResponse();
                    resultData.errCode =  NetStatusContants.ERRCODE_PARSE_ERROR;
                    resultData.errInfo =  NetStatusContants.ERRINFO_PARSE_ERROR;
                    onFailure(resultData);
                }
                if (successData != null) {
                    mICallback.Success(successData);
                }
            } else {
                //根据message 判断
                if (!TextUtils.isEmpty(response.getBaseResponseMsg())) {
                    ApiResponse resultData = new ApiResponse();
                    resultData.errCode =  NetStatusContants.ERRORCODE_SYSTEM_ERROR;
                    resultData.errInfo = response.getBaseResponseMsg();
                    onFailure(resultData);
                } else {
                    onNetError(NetStatusContants.ERRCODE_NET_ERROR);
                }
            }
        } else {
            // Non-zero base codes are mapped to error codes below. -2004 is labelled
            // session-expired, but onFailure does not retry it.
            if (-2004 == response.getBaseResponseCode()) { // 会话过期
                ApiResponse resultData = new ApiResponse();
                resultData.errCode = FAIL_SYS_SESSION_EXPIRED;
                resultData.errInfo = response.getBaseResponseMsg();
                onFailure(resultData);
            } else if (-2006 == response.getBaseResponseCode() || -2016 == response.getBaseResponseCode() ||
                    -2012 == response.getBaseResponseCode() || -2014 == response.getBaseResponseCode()) { // 统一作为服务内部错误
                ApiResponse resultData = new ApiResponse();
                resultData.errCode =  NetStatusContants.ERRORCODE_INNER_SYSTEM;
                resultData.errInfo = response.getBaseResponseMsg();
                onFailure(resultData);
            } else if (-2008 == response.getBaseResponseCode()) { //网络错误
                ApiResponse resultData = new ApiResponse();
                resultData.errCode = NetStatusContants.ERRCODE_NET_ERROR;
                resultData.errInfo = NetStatusContants.ERRCODE_NET_ERROR;
                onFailure(resultData);
            } else if (-2009 == response.getBaseResponseCode()) { //网络超时
                ApiResponse resultData = new ApiResponse();
                resultData.errCode = NetStatusContants.ERRCODE_NET_TIMEOUT;
                resultData.errInfo = NetStatusContants.ERRCODE_NET_TIMEOUT;
                onFailure(resultData);
            } else if (-2010 == response.getBaseResponseCode()) { //请求过期
                ApiResponse resultData = new ApiResponse();
                resultData.errCode = FAIL_SYS_REQUEST_EXPIRED;
                resultData.errInfo = response.getBaseResponseMsg();
                onFailure(resultData);
            } else {
                //其他错误
                ApiResponse resultData = new ApiResponse();
                // Unmapped base codes use the network response code as errCode and, when the body
                // parses, attach it as data for the callback.
                resultData.errCode = response.getNetworkResponseCode();
                resultData.errInfo = response.getBaseResponseMsg();
                JSONObject jsonObject = null;
                try {
                    String byteResult = response.getNetworkResponseStringBody();
                    // With no string body, empty code and info fields are filled with the
                    // parse-error defaults, and anything already set is kept.
                    if (byteResult == null) {
                           if (TextUtils.isEmpty(resultData.errCode)) {
                            resultData.errCode =  NetStatusContants.ERRCODE_PARSE_ERROR;
                        }
                        if (TextUtils.isEmpty(resultData.errInfo)) {
                            resultData.errInfo =  NetStatusContants.ERRINFO_PARSE_ERROR;
                        }
                        onFailure(resultData);
                        return;
                    }
                    jsonObject = new JSONObject(byteResult);
                } catch (JSONException e) {
                    resultData.errCode =  NetStatusContants.ERRCODE_PARSE_ERROR;
                    resultData.errInfo =  NetStatusContants.ERRINFO_PARSE_ERROR;
                }
                //附带响应体数据
                if (jsonObject != null) {
                    resultData.data = jsonObject;
                }
                onFailure(resultData);
            }
        }
    }

    /**
     * Always wraps the listener, so results of a later sendRequest() call reach it on the main
     * queue.
     */
    public void setResponseListener(ICallback listener) {
        mICallback = new SimpleUiListener(listener);
    }

    @Override
    public String getDataJsonString() {
        try {
            if (mParamsMap != null) {
                return new JSONObject(mParamsMap).toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public boolean isUseWua() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public int getHttpMethod() {
        return 2;
    }

    @Override
    public void setParams(Map paramsMap) {
        mParamsMap = paramsMap;
    }
}
