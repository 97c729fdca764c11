// Stand-in for the closed Weex SDK: the <text> component, shown by a WXTextView and measured from its text.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXTextView;

public class WXText extends WXComponent<WXTextView> {
    public WXText(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
        setContentBoxMeasurement(new TextContentBoxMeasurement(this));
    }

    @Override
    protected WXTextView initComponentHostView(Context context) {
        return new WXTextView(context);
    }
}
