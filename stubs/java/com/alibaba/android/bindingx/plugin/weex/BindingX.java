// Stand-in for the closed BindingX plugin for Weex: it binds gestures and animations to rendered views. No page is
// rendered in this build, so registering it adds nothing.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
