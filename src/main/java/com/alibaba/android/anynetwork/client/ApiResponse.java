/*
 * Holds the result of an MTOP call: a success flag, error code and message, API name, version and
 * data object. parseResult reads a raw JSON envelope and passes the "ret" strings to parserRet,
 * which splits each one at "::" into a key and a value. One pair is read as success or a single
 * error, and two pairs as a FAIL with an ERR_CODE or a fallback to the second entry.
 * AbsAnyNetworkClient also creates instances directly and fills only errCode, errInfo and
 * sometimes data.
 */
package com.alibaba.android.anynetwork.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String ERR_CODE = "ERR_CODE";

    public boolean success;
    public String errCode = "";
    public String errInfo = "";
    public String api;
    public String v;
    public JSONObject data;
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";

    public ApiResponse() {
        super();
    }

    /**
     * "api", "v" and "ret" are required, and a missing one throws JSONException, which clears the
     * code and info and leaves success false. "data" is optional and stays null when it is absent
     * or not an object.
     */
    public ApiResponse parseResult(String result) {

        success = false;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(result);
            api = jsonObj.getString("api");
            v = jsonObj.getString("v");
            JSONArray jsonArr = jsonObj.getJSONArray("ret");
            int length = jsonArr.length();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                String str = jsonArr.getString(i);
                list.add(str);
            }
            String[] retArr = list.toArray(new String[list.size()]);
            parserRet(retArr);
            data = jsonObj.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
            errCode = "";
            errInfo = "";
        }
        return this;
    }

    /**
     * Entries without "::" are dropped. Only one or two remaining pairs change the fields, so with
     * zero or three or more the earlier values stay as they were.
     */
    public void parserRet(String[] retArr) {
        if (retArr != null && retArr.length > 0) {
            int length = retArr.length;
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            for (String resultString : retArr) {
                int index = resultString.indexOf("::");
                if (index >= 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(KEY, resultString.substring(0, index));
                    map.put(VALUE, resultString.substring(index + 2));
                    list.add(map);
                }
            }
            if (list.size() == 1) {
                Map<String, String> first = list.get(0);
                if (SUCCESS.equals(first.get(KEY))) {
                    success = true;
                    errCode = first.get(KEY);
                    errInfo = first.get(VALUE);
                } else {
                    success = false;
                    // Example: "FAIL_LOTTERYMOBILE_ABC::bad" gives errCode "ABC" and errInfo
                    // "bad". replace removes every occurrence of the prefix, not only the leading
                    // one.
                    errCode = first.get(KEY).startsWith("FAIL_LOTTERYMOBILE_")? first.get(KEY).replace("FAIL_LOTTERYMOBILE_", ""): first.get(KEY);
                    errInfo = first.get(VALUE);
                }
            } else if (list.size() == 2) {
                Map<String, String> first = list.get(0);
                Map<String, String> second = list.get(1);
                // Example: ["FAIL::msg", "ERR_CODE::FAIL_LOTTERYMOBILE_X"] gives errCode "X" from
                // the second value and errInfo "msg" from the first.
                if (FAIL.equals(first.get(KEY)) && ERR_CODE.equals(second.get(KEY))) {
                    success = false;
                    errCode = second.get(VALUE).startsWith("FAIL_LOTTERYMOBILE_") ? second.get(VALUE).replace("FAIL_LOTTERYMOBILE_", "") : second.get(VALUE);
                    errInfo = first.get(VALUE);
                } else {
                    // 无法解析到错误信息，则使用第二条错误信息
                    success = false;
                    errCode = second.get(KEY).startsWith("FAIL_LOTTERYMOBILE_") ? second.get(KEY).replace("FAIL_LOTTERYMOBILE_", "") : second.get(KEY);
                    errInfo = second.get(VALUE);
                }
            }
        }
    }
}
