// Stand-in for the closed Weex SDK: receives the JS errors of page instances.
package com.taobao.weex.adapter;

public interface IWXJSExceptionAdapter {
    void onJSException(String instanceId, String bundleUrl, String errCode, String exception);
}
