// Stand-in for the closed Weex SDK: one element of a page, with the native view that shows it (made on first use).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mData;
    private T mHost;
    private ContentBoxMeasurement mContentBoxMeasurement;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        mInstance = instance;
        mData = data;
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(this);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public String getRef() {
        return mData.mRef;
    }

    public T getHostView() {
        // Unlike Weex, where createView makes the host and getHostView only returns it, this stub
        // makes it on first call and retries while it is null.
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getUIContext());
        }
        return mHost;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public void setContentBoxMeasurement(ContentBoxMeasurement measurement) {
        mContentBoxMeasurement = measurement;
    }
}
