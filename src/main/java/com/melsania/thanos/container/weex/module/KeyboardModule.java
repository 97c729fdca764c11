/*
 * Exposes a single JS call, hide, which passes straight to FixbugUtil.handleInputMethodStatus.
 */
package com.melsania.thanos.container.weex.module;

import com.melsania.thanos.container.weex.utils.FixbugUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class KeyboardModule extends WXModule {

    @JSMethod
    public void hide(){
        FixbugUtil.handleInputMethodStatus();
    }
}
