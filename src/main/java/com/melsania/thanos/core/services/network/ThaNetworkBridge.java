/*
 * Turns JSON requests from a bridge caller into network calls and answers with JSON replies. A
 * request names the API with "api" and "v", carries parameters under "data" or "param", and asks
 * for login with "needLogin" or "ecode". Replies hold a one-element "ret" array of the form
 * CODE::message. Replies built in the request callback also carry api and v, and a success adds
 * "data". init must run first so ThaNetwork is configured; destroy cancels ids added through
 * addCancelableANRequestId.
 */
package com.melsania.thanos.core.services.network;

import android.app.Application;

import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ThaNetworkBridge {
    private static volatile ThaNetworkBridge sInstance;

    /**
     * 发出未响应的mtop anRequestId
     */
    private final List<ANRequestId> anRequestIdList = Collections.synchronizedList(new ArrayList<ANRequestId>());

    protected void addCancelableANRequestId(ANRequestId id) {
        anRequestIdList.add(id);
    }

    public static ThaNetworkBridge getInstance() {
        if (sInstance == null) {
            synchronized (ThaNetworkBridge.class) {
                if (sInstance == null) {
                    sInstance = new ThaNetworkBridge();
                }
            }
        }
        return sInstance;
    }

    private ThaNetworkBridge() {

    }

    /**
     * network 模块总入口 配置注册登录扩展点
     *
     */
    public void init(Application application) {
        // Reads the InitConfig from CoreMain, so CoreMain must hold its config before init runs.
        ThaNetwork.getInstance().initAllInOne(application,CoreMain.getInstance().getConfig());
    }

    /**
     * 发送 Mtop 请求
     *
     * @param param      param
     * @param wxwvResult wxwvResult
     */
    public ANRequestId sendMtop(String param, IBridgeResult wxwvResult) {
        // Any exception from parsing or sending makes this return null and reports an
        // ANDROID_PARSE_ERROR failure to wxwvResult.
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            return sendMtop(jsonObject, wxwvResult);
        } catch (Exception e) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                // This reply carries only ret, without api or v.
                JSONArray ret = new JSONArray().put("ANDROID_PARSE_ERROR::本地错误");
                jsonObject.put("ret", ret);
                wxwvResult.failure(jsonObject.toString());
            } catch (Throwable ignore) {
            }
            return null;
        }

    }

    public ANRequestId sendMtop(JSONObject jsonObject, IBridgeResult wxwvResult) {

        Map map = new HashMap();
        JSONObject data;
        // Parameters come from data when present, otherwise from param. If neither exists, the
        // request is sent with an empty map.
        if (jsonObject.getJSONObject("data") != null) {
            data = jsonObject.getJSONObject("data");
        } else {
            data = jsonObject.getJSONObject("param");
        }
        if (data != null) {
            final Set<String> strings = data.keySet();
            if (strings != null && strings.size() > 0) {
                // Each value is stored as its string form, so nested objects and arrays arrive as
                // JSON text; for example {"page":2,"ids":[1,2]} gives page -> "2" and ids ->
                // "[1,2]".
                for (String key : strings) {
                    Object body = data.get(key);
                    map.put(key, body.toString());
                    if (body instanceof JSONArray || body instanceof org.json.JSONObject) {
                        map.put(key, body.toString());
                    } else {
                        map.put(key, body.toString());
                    }
                }
            }
        }
        final String apiName = jsonObject.getString("api");
        final String apiVersion = jsonObject.getString("v");
        boolean isNeedEcode;
        // needLogin wins when present; otherwise a non-zero ecode asks for login, so {"ecode":1}
        // gives true. With neither key, getIntValue yields 0 and no login is required.
        if (jsonObject.containsKey("needLogin")) {
            isNeedEcode = jsonObject.getBooleanValue("needLogin");
        } else {
            isNeedEcode = jsonObject.getIntValue("ecode") != 0;
        }
        // The callback captures apiName and apiVersion so its replies echo them; the returned id
        // goes back to the caller.
        ANRequestId anRequestId = ThaNetwork.getInstance().sendRequest(apiName, apiVersion, isNeedEcode, map, new AbsCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    jsonObject.put("api", apiName);
                    jsonObject.put("v", apiVersion);
                    JSONArray ret = new JSONArray().put("SUCCESS::调用成功");
                    jsonObject.put("ret", ret);

                    // A body starting with '[' and ending with ']' is parsed as an array, anything
                    // else as an object. A parse error is printed and reported to wxwvResult as
                    // an ANDROID_PARSE_ERROR failure.
                    if (data.startsWith("[") && data.endsWith("]")) {
                        jsonObject.put("data", new JSONArray(data));
                    } else {
                        jsonObject.put("data", new org.json.JSONObject(data));
                    }
                    ThaLog.i("MtopModule onSuccess:", jsonObject.toString());
                    wxwvResult.success(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        org.json.JSONObject err = new org.json.JSONObject();
                        err.put("api", apiName);
                        err.put("v", apiVersion);
                        err.put("ret", new JSONArray().put("ANDROID_PARSE_ERROR::本地错误"));
                        wxwvResult.failure(err.toString());
                    } catch (Exception ignore) {
                    }
                }

            }

            @Override
            public void Failure(ApiResponse response) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("api", apiName);
                    jsonObject.put("v", apiVersion);
                    JSONArray ret = new JSONArray().put(response.errCode + "::" + response.errInfo);
                    jsonObject.put("ret", ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ThaLog.i("MtopModule onFailure:", jsonObject.toString());
                wxwvResult.failure(jsonObject.toString());
            }

            @Override
            public void NetError() {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("api", apiName);
                    jsonObject.put("v", apiVersion);
                    JSONArray ret = new JSONArray().put("ABORT::网络异常");
                    jsonObject.put("ret", ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wxwvResult.failure(jsonObject.toString());
            }
        });
        return anRequestId;
    }

    /**
     * Cancels each stored id while holding the list's lock, which iterating a synchronizedList
     * requires; any Throwable is swallowed.
     */
    public void destroy() {
        try {
            synchronized (anRequestIdList) {
                for (final ANRequestId id : anRequestIdList
                ) {
                    ThaNetwork.getInstance().cancelRequest(id);
                }
            }
        } catch (Throwable ignore) {

        }

    }


}
