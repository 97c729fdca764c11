// Stand-in for the closed Weex SDK: the answer IWXHttpAdapter reports.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
