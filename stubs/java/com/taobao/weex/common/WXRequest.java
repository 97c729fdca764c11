// Stand-in for the closed Weex SDK: one request handed to IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public String body;
    public Map<String, String> paramMap;
    public int timeoutMs = 3000;
}
