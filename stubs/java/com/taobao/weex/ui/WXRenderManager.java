// Stand-in for the closed Weex SDK: finds a page's components by ref. Every component registers itself when
// made; this stand-in renders no page, so only components made by code are found.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXRenderManager {
    private final Map<String, WXComponent> mComponents = new ConcurrentHashMap<>();

    public void registerComponent(WXComponent component) {
        mComponents.put(component.getInstanceId() + "/" + component.getRef(), component);
    }

    public WXComponent getWXComponent(String instanceId, String ref) {
        return mComponents.get(instanceId + "/" + ref);
    }
}
