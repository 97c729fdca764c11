/*
 * Mutable outcome of one locate call: the chain's filters and responder write an error code, an
 * optional message and a payload into one instance, which doLocate then returns.
 */
package com.alibaba.android.resourcelocator;

public class LocateResult {
    /**
     * Negative codes are failures, ERROR_UNKOWN is the code doLocate starts with, and ERROR_NONE
     * marks success.
     */
    public static final int ERROR_ACTIVITY_CONFIG = -2;
    public static final int ERROR_MISS_ATTRIBUTE = -3;
    public static final int ERROR_NO_RESPONDER = -1;
    public static final int ERROR_UNKOWN = 0;
    public static final int ERROR_NONE = 1;

    public static final LocateResult SUCCESS_RESULT = new LocateResult(ERROR_NONE);
    public static final LocateResult NO_RESPONDER_RESULT = new LocateResult(ERROR_NO_RESPONDER);

    public int errCode;
    public String errMsg;
    public Object data;

    public LocateResult(int errCode) {
        // The null literal resolves to the (int, String) constructor, because String is more
        // specific than Object.
        this(errCode, null);
    }

    public LocateResult(Object data) {
        this(ERROR_NONE, data);
    }

    public LocateResult(int errCode, Object data) {
        this.errCode = errCode;
        this.errMsg = null;
        this.data = data;
    }

    public LocateResult(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public LocateResult(int errCode, String errMsg, Object data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }

    public void setResult(int errCode) {
        setResult(errCode, null, null);
    }

    public void setResult(Object data) {
        setResult(ERROR_NONE, null, data);
    }

    /**
     * A String second argument binds here rather than to setResult(int, Object), so it lands in
     * errMsg and data is cleared.
     */
    public void setResult(int errCode, String errMsg) {
        setResult(errCode, errMsg, null);
    }

    public void setResult(int errCode, Object data) {
        setResult(errCode, null, data);
    }

    public void setResult(int errCode, String errMsg, Object data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }
}
