/*
 * Carries one call's result through chained setters that return this, so a service can build it in
 * one expression. The base code and message say whether the request got through, while the network
 * fields hold a success flag, the server's own code as a string, and the body as text or as bytes.
 */
package com.alibaba.android.anynetwork.core;

/**
 * Result of one request. The base code is 0 when the server answered; otherwise -2008 for a
 * network error and -2009 for a timeout (the client maps -2004, -2006, -2010, -2012, -2014 and
 * -2016 too).
 */
public class ANResponse {
    /**
     * 0 when never set, the same value that means the server answered, so an unfilled response
     * reads as answered.
     */
    private int mBaseResponseCode;
    private String mBaseResponseMsg;
    private boolean mNetworkIsSuccess;
    /**
     * A string code, separate from the int base code; null when never set.
     */
    private String mNetworkResponseCode;
    private String mNetworkResponseStringBody;
    /**
     * The array is stored and returned by reference, so changes made by either side are seen by
     * the other.
     */
    private byte[] mNetworkResponseByteBody;

    public int getBaseResponseCode() {
        return mBaseResponseCode;
    }

    public ANResponse setBaseResponseCode(int code) {
        mBaseResponseCode = code;
        return this;
    }

    public String getBaseResponseMsg() {
        return mBaseResponseMsg;
    }

    public ANResponse setBaseResponseMsg(String msg) {
        mBaseResponseMsg = msg;
        return this;
    }

    public boolean getNetworkIsSuccess() {
        return mNetworkIsSuccess;
    }

    public ANResponse setNetworkIsSuccess(boolean success) {
        mNetworkIsSuccess = success;
        return this;
    }

    public String getNetworkResponseCode() {
        return mNetworkResponseCode;
    }

    public ANResponse setNetworkResponseCode(String code) {
        mNetworkResponseCode = code;
        return this;
    }

    public String getNetworkResponseStringBody() {
        return mNetworkResponseStringBody;
    }

    public ANResponse setNetworkResponseStringBody(String body) {
        mNetworkResponseStringBody = body;
        return this;
    }

    public byte[] getNetworkResponseByteBody() {
        return mNetworkResponseByteBody;
    }

    public ANResponse setNetworkResponseByteBody(byte[] body) {
        mNetworkResponseByteBody = body;
        return this;
    }
}
