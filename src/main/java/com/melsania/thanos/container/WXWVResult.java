/*
 * Delivers the outcome of a bridge call back to the page that made it, either through a WindVane
 * callback context or through Weex JS callbacks, depending on which constructor was used. success
 * and failure send a given object, while addData collects key-value pairs into one JSON object
 * that sampleSuccess or sampleFailure later send. The keep-alive flag picks the keep-alive
 * variants so a callback can fire more than once. resultCode records which kind of send ran last.
 */
package com.melsania.thanos.container;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class WXWVResult implements IBridgeResult {
    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = 1;

    private JSCallback wxSuccessCallback;
    private JSCallback wxFailureCallback;
    private WVCallBackContext mWVCallBack;
    /**
     * Only read at send time, so set it before success, failure or the sample methods.
     */
    private boolean mKeepAlive;
    private Context mContext;
    /**
     * Starts at FAILURE_CODE, so getResultCode reports failure until a success method has run.
     */
    private int resultCode = 0x1;
    /**
     * Shared by every addData call and sent whole by sampleSuccess and sampleFailure; nothing
     * clears it, so later sends include earlier keys.
     */
    private JSONObject resultWithParams = new JSONObject();

    public WXWVResult setKeepAlive(boolean keepAlive) {
        mKeepAlive = keepAlive;
        return this;
    }

    public WXWVResult setContext(Context context) {
        mContext = context;
        return this;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * With a non-null callback, an instance from the Weex constructors has isWX true and isWV
     * false, and one from the WindVane constructor the reverse.
     */
    public boolean isWX() {
        return wxSuccessCallback != null || wxFailureCallback != null;
    }

    public boolean isWV() {
        return mWVCallBack != null;
    }


    public WXWVResult(JSCallback callback) {
        // One callback serves both success and failure.
        this(callback, callback);
    }

    public WXWVResult(JSCallback successCallback, JSCallback failureCallback) {
        this.wxSuccessCallback = successCallback;
        this.wxFailureCallback = failureCallback;
    }

    public WXWVResult(WVCallBackContext callBack) {
        this.mWVCallBack = callBack;
    }


    @Override
    public void success(Object obj) {
        resultCode = SUCCESS_CODE;
        // A WindVane context takes priority; the object goes over as its toString text, so a null
        // obj throws NullPointerException here, while the Weex path passes obj itself.
        if (mWVCallBack != null) {
            if (mKeepAlive) {
                mWVCallBack.successAndKeepAlive(obj.toString());
            } else {
                mWVCallBack.success(obj.toString());
            }
        } else if (wxSuccessCallback != null) {
            if (mKeepAlive) {
                wxSuccessCallback.invokeAndKeepAlive(obj);
            } else {
                wxSuccessCallback.invoke(obj);
            }
        }
    }

    @Override
    public void failure(Object obj) {
        resultCode = FAILURE_CODE;
        if (mWVCallBack != null) {
            // WindVane errors have no keep-alive form, so mKeepAlive only affects the Weex failure
            // callback.
            mWVCallBack.error(obj.toString());
        } else if (wxFailureCallback != null) {
            if (mKeepAlive) {
                wxFailureCallback.invokeAndKeepAlive(obj);
            } else {
                wxFailureCallback.invoke(obj);
            }
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public void addData(String key, String value) {
        // Null keys or values are dropped without error; a repeated key replaces the earlier
        // value.
        if ((key == null) || (value == null)) {
            return;
        }
        try {
            resultWithParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(String key, JSONObject value) {
        if ((key == null) || (value == null)) {
            return;
        }
        try {
            resultWithParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(String key, JSONArray value) {
        if ((key == null) || (value == null)) {
            return;
        }
        try {
            resultWithParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java picks the String, JSONObject or JSONArray overload when the argument's static type
     * matches; anything else lands here under the same rules.
     */
    public void addData(String key, Object value) {
        if ((key == null) || (value == null)) {
            return;
        }
        try {
            resultWithParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理成功运行后,返回 addData 添加的键值对
     */
    public WXWVResult sampleSuccess() {
        // Example: after addData("a", "1") a WindVane caller receives the text {"a":"1"}, while a
        // Weex callback receives the JSONObject itself.
        resultCode = SUCCESS_CODE;
        if (mWVCallBack != null) {
            if (mKeepAlive) {
                mWVCallBack.successAndKeepAlive(resultWithParams.toString());
            } else {
                mWVCallBack.success(resultWithParams.toString());
            }
        } else if (wxSuccessCallback != null) {
            if (mKeepAlive) {
                wxSuccessCallback.invokeAndKeepAlive(resultWithParams);
            } else {
                wxSuccessCallback.invoke(resultWithParams);
            }
        }
        return this;
    }

    public WXWVResult sampleFailure() {
        if (mWVCallBack != null) {
            mWVCallBack.error(resultWithParams.toString());
        } else if (wxFailureCallback != null) {
            if (mKeepAlive) {
                wxFailureCallback.invokeAndKeepAlive(resultWithParams);
            } else {
                wxFailureCallback.invoke(resultWithParams);
            }
        }
        // Unlike sampleSuccess, the code is set after the callback runs; both return this for
        // chaining.
        resultCode = FAILURE_CODE;
        return this;
    }

}
