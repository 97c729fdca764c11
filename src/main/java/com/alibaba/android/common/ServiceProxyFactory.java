package com.alibaba.android.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of proxies. Named proxies are found with getProxy(name); the proxy
 * registered without a name is the default one that getProxy() returns (a proxy with no services
 * until one is registered).
 */
public class ServiceProxyFactory {
    private static final Map<String, ServiceProxy> sProxies = new ConcurrentHashMap<>();
    private static final ServiceProxy EMPTY = new ServiceProxyBase(null) {
        @Override
        protected Object createServiceDelegate(String name) {
            return null;
        }
    };
    private static volatile ServiceProxy sDefault = EMPTY;

    private ServiceProxyFactory() {
    }

    /**
     * Makes the proxy the default one; null restores the empty default.
     */
    public static void registerProxy(ServiceProxy proxy) {
        sDefault = proxy == null ? EMPTY : proxy;
    }

    /**
     * Registers the proxy under the name, replacing any earlier one; null removes the name.
     */
    public static void registerProxy(String name, ServiceProxy proxy) {
        if (proxy == null) {
            sProxies.remove(name);
        } else {
            sProxies.put(name, proxy);
        }
    }

    public static ServiceProxy getProxy() {
        return sDefault;
    }

    public static ServiceProxy getProxy(String name) {
        return name == null ? null : sProxies.get(name);
    }
}
