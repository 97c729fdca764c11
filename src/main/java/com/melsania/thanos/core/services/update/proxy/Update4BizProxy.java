/*
 * Gives ServiceProxyBase a utility service. The name "update4biz_util_service" yields a new
 * UtilService on each request, and any other name, null included, yields null.
 */
package com.melsania.thanos.core.services.update.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class Update4BizProxy extends ServiceProxyBase {


    public Update4BizProxy(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        if (TextUtils.equals(serviceName, "update4biz_util_service")) {
            return new UtilService();
        }
        return null;
    }
}
