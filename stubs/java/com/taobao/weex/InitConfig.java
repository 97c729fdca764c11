// Stand-in for the closed Weex SDK: the adapters the app hands the engine at start.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * Holds only four adapters, with no check on them; Weex's own InitConfig also carries others, such
 * as storage and URI adapters.
 */
public class InitConfig {
    private final IWXUserTrackAdapter utAdapter;
    private final IWXImgLoaderAdapter imgAdapter;
    private final IWXJSExceptionAdapter jsExceptionAdapter;
    private final IWXHttpAdapter httpAdapter;

    private InitConfig(Builder builder) {
        utAdapter = builder.utAdapter;
        imgAdapter = builder.imgAdapter;
        jsExceptionAdapter = builder.jsExceptionAdapter;
        httpAdapter = builder.httpAdapter;
    }

    public IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXUserTrackAdapter getUtAdapter() {
        return utAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private IWXUserTrackAdapter utAdapter;
        private IWXImgLoaderAdapter imgAdapter;
        private IWXJSExceptionAdapter jsExceptionAdapter;
        private IWXHttpAdapter httpAdapter;

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            httpAdapter = adapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter adapter) {
            utAdapter = adapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
