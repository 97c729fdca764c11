/*
 * Sends IM payloads as ACCS requests. The String overload returns null without sending when the
 * text is null or empty; otherwise it encodes the text as UTF-8 and delegates to the byte
 * overload. That overload logs the payload, builds the request with the ChatManger service id and
 * returns the result of the default client's sendRequest.
 */
package com.melsania.sdk.im;

import android.text.TextUtils;

import com.melsania.sdk.im.util.LogUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;

import java.io.UnsupportedEncodingException;

public class AccsClient {
    private static final String TAG = "AccsClient";

    public static String request(String userID, String dataId, String data) throws UnsupportedEncodingException, AccsException {
        if (TextUtils.isEmpty(data)) {
            ThaLog.i(TAG, "can't send empty content!");
            return null;
        }

        byte[] content = data.getBytes("UTF-8");
        return request(userID, dataId, content);
    }

    public static String request(String userID, String dataId, byte[] bytes) throws AccsException {
        LogUtil.d(TAG, "request（原始数据）：userId:" + userID + ", dataId:" + dataId + ", data:" + (bytes != null ? new String(bytes) : "null"));
        ACCSManager.AccsRequest request =
                new ACCSManager.AccsRequest(userID, ChatManger.getInstance().getServiceId(), bytes, dataId);

        // The request is tagged with userID and marked as unit business before it is sent.
        request.setTag(userID);
        request.setIsUnitBusiness(true);
        return ACCSClient.getAccsClient("default").sendRequest(request);
    }
}
