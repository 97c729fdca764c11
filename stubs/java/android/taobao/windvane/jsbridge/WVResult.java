// Stand-in for the closed WindVane SDK: the JSON a plugin answers a page with, {"ret":<code>, <data>...}.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";

    private String ret;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void addData(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // a null key: nothing to add
        }
    }

    /** Replaces what addData added. */
    public void setData(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    public String toJsonString() {
        try {
            return new JSONObject(data.toString()).put("ret", ret).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e); // the copy of a JSONObject always parses
        }
    }
}
