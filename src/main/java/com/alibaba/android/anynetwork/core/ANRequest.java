/*
 * Plain holder of one call's settings, filled by chained setters and read by whichever service
 * takes the request. Nothing is checked on set: unset strings stay null, and unset flags and the
 * method stay false or 0.
 */
package com.alibaba.android.anynetwork.core;

/**
 * One API call: the base type picks the service, the mtop fields describe the call. Each setter
 * returns this for chaining.
 */
public class ANRequest {
    private String mBaseType;
    private String mServerUrl;
    private String mApiName;
    private String mApiVersion;
    private boolean mNeedEcode;
    /**
     * Stored as an int whose meaning is left to the service that reads it; 0 when never set.
     */
    private int mHttpMethod;
    private boolean mUseHttps;
    private boolean mUseWua;
    /**
     * The request body as a JSON string, kept as given and neither parsed nor checked here.
     */
    private String mDataJsonString;
    /**
     * For async calls the response arrives through this callback rather than as a return value.
     */
    private IANAsyncCallback mAsyncCallback;

    /**
     * The base type is what AnyNetwork names in its exception when no installed service supports
     * the request.
     */
    public ANRequest setBaseType(String baseType) {
        mBaseType = baseType;
        return this;
    }

    public String getBaseType() {
        return mBaseType;
    }

    /**
     * Stored as given, null included; no URL format is checked.
     */
    public ANRequest setNetworkMtopServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
        return this;
    }

    public String getNetworkMtopServerUrl() {
        return mServerUrl;
    }

    public ANRequest setNetworkMtopApiName(String apiName) {
        mApiName = apiName;
        return this;
    }

    public String getNetworkMtopApiName() {
        return mApiName;
    }

    public ANRequest setNetworkMtopApiVersion(String apiVersion) {
        mApiVersion = apiVersion;
        return this;
    }

    public String getNetworkMtopApiVersion() {
        return mApiVersion;
    }

    public ANRequest setNetworkMtopNeedEcode(boolean needEcode) {
        mNeedEcode = needEcode;
        return this;
    }

    public boolean isNetworkMtopNeedEcode() {
        return mNeedEcode;
    }

    public ANRequest setNetworkHttpMethod(int httpMethod) {
        mHttpMethod = httpMethod;
        return this;
    }

    public int getNetworkHttpMethod() {
        return mHttpMethod;
    }

    public ANRequest setNetworkMtopUseHttps(boolean useHttps) {
        mUseHttps = useHttps;
        return this;
    }

    public ANRequest setNetworkMtopUseWua(boolean useWua) {
        mUseWua = useWua;
        return this;
    }

    public ANRequest setNetworkMtopDataJsonString(String dataJsonString) {
        mDataJsonString = dataJsonString;
        return this;
    }

    public String getNetworkMtopDataJsonString() {
        return mDataJsonString;
    }

    public ANRequest setNetworkAsyncCallback(IANAsyncCallback callback) {
        mAsyncCallback = callback;
        return this;
    }

    public IANAsyncCallback getNetworkAsyncCallback() {
        return mAsyncCallback;
    }
}
