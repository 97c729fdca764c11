/*
 * Gives ServiceProxyBase its logger. A request for the service name "common_logger" yields a new
 * UpdateLoger, and any other name yields null.
 */
package com.melsania.thanos.core.services.update.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class UpdateLoggerServiceProxy extends ServiceProxyBase {


    public UpdateLoggerServiceProxy(Context context) {
        // The base constructor gets null, and the context is supplied afterwards through
        // setApplicationContext.
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        // A new UpdateLoger is built on every matching request. A null serviceName doesn't equal
        // the name, so it falls through to null.
        if (TextUtils.equals(serviceName, "common_logger")) {
            return new UpdateLoger();
        }
        return null;
    }
}
