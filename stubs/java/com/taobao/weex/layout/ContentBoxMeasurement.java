// Stand-in for the closed Weex SDK: measures a component's content.
package com.taobao.weex.layout;

import com.taobao.weex.ui.component.WXComponent;

public abstract class ContentBoxMeasurement {
    protected WXComponent mComponent;

    public ContentBoxMeasurement(WXComponent component) {
        mComponent = component;
    }
}
