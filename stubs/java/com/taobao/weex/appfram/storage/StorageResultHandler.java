// Stand-in for the closed Weex SDK: the result objects the storage module hands back to JS
// ({result: "success"|"failed", data}).
package com.taobao.weex.appfram.storage;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class StorageResultHandler {
    private static Map<String, Object> result(boolean ok, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", ok ? "success" : "failed");
        map.put("data", data);
        return map;
    }

    public static void handleInvalidParam(JSCallback callback) {
        if (callback != null) {
            callback.invoke(result(false, "invalid_param"));
        }
    }

    public static Map<String, Object> setItemResult(boolean ok) {
        return result(ok, "undefined");
    }

    public static Map<String, Object> getItemResult(String value) {
        return result(value != null, value != null ? value : "undefined");
    }

    public static Map<String, Object> removeItemResult(boolean ok) {
        return result(ok, "undefined");
    }
}
