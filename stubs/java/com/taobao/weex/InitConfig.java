// Stand-in for the closed Weex SDK: the adapters the app hands the engine at start.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

public class InitConfig {
    private final IWXUserTrackAdapter utAdapter;
    private final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(Builder builder) {
        utAdapter = builder.utAdapter;
        imgAdapter = builder.imgAdapter;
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
