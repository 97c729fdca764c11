package com.alibaba.android.common;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A proxy whose subclass creates each service in createServiceDelegate. The first service made
 * under a name is kept and handed out again; a name this proxy does not know is asked of the
 * parent proxy given to the constructor, if any.
 */
public abstract class ServiceProxyBase implements ServiceProxy {
    protected Context applicationContext;
    private final ServiceProxy mParent;
    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public ServiceProxyBase(ServiceProxy parent) {
        mParent = parent;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        if (applicationContext == null && mParent != null) {
            return mParent.getApplicationContext();
        }
        return applicationContext;
    }

    @Override
    public Object getService(String name) {
        if (name == null) {
            return null;
        }
        Object service = mServices.get(name);
        if (service == null) {
            service = createServiceDelegate(name);
            if (service != null) {
                Object earlier = mServices.putIfAbsent(name, service);
                service = earlier != null ? earlier : service;
            } else if (mParent != null) {
                service = mParent.getService(name);
            }
        }
        return service;
    }

    protected abstract Object createServiceDelegate(String name);
}
