/*
 * Holds download settings as a key-to-value map behind typed setters and getters, and hands the
 * whole object to AnyNetworkManager when update is called. Setters return this so calls chain, and
 * every typed accessor goes through setProperty and getProperty, so the map is the only
 * per-instance state.
 */
package com.alibaba.android.anynetwork.core.download;

import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.common.ANConstants;
import com.alibaba.android.anynetwork.core.utils.ILogProxy;
import com.alibaba.android.anynetwork.core.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ANDownloadConfig {
    private static final String DEBUG = "debug";
    private static final String LOG_PROXY = "log_proxy";
    private static final String NETWORK_ACTIVE_THREADNUM = "network_active_thread_num";


    /**
     * Shared by all instances, this maps a property key to the exact class its value must have in
     * debug builds; a key with no entry accepts any value.
     */
    private static final Map<String, Class> mTypeCheckMap = Collections.synchronizedMap(new HashMap<String, Class>());

    /**
     * Synchronized so that single get and put calls from different threads do not corrupt the map;
     * a sequence of calls is not atomic.
     */
    private final Map<String, Object> mPropertyMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public ANDownloadConfig() {

    }

    /**
     * Setters only change this object, and this call is what registers it with AnyNetworkManager.
     */
    public void update() {
        AnyNetworkManager.setDownloadConfig(this);
    }

    public ANDownloadConfig setProperty(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }
        // A null value skips the type check but still stores the key, so getProperty returns null
        // and toString lists key=null.
        if (value == null) {
            mPropertyMap.put(key, null);
            return this;
        }
        if (ANConstants.DEBUG) {
            Class c = mTypeCheckMap.get(key);
            if (c != null) {
                // Uses exact class comparison, so a subclass of the registered type is rejected.
                if (value.getClass() != c) {
                    throw new IllegalArgumentException("Excepted " + c + " for " + key + " but is "
                                                               + value.getClass());
                }
            }
        }
        mPropertyMap.put(key, value);
        return this;
    }

    public Object getProperty(String key) {
        return mPropertyMap.get(key);
    }

    public boolean isDebug() {
        // When unset, this returns the false fallback passed to Utils.getBoolean; setDebug stores
        // a boxed Boolean.
        return Utils.getBoolean(getProperty(DEBUG), false);
    }

    public ANDownloadConfig setDebug(boolean debug) {
        setProperty(DEBUG, debug);
        return this;
    }

    public ILogProxy getLogProxy() {
        return (ILogProxy) getProperty(LOG_PROXY);
    }

    public ANDownloadConfig setLogProxy(ILogProxy logProxy) {
        setProperty(LOG_PROXY, logProxy);
        return this;
    }

    public String getNetworkActiveThreadNum() {
        // the setter stores an Integer, so convert instead of casting
        Object value = getProperty(NETWORK_ACTIVE_THREADNUM);
        // For example, after setNetworkActiveThreadNum(4) this returns "4", and with nothing set
        // it returns null.
        return value == null ? null : String.valueOf(value);
    }

    public ANDownloadConfig setNetworkActiveThreadNum(int activeThreadNum) {
        setProperty(NETWORK_ACTIVE_THREADNUM, activeThreadNum);
        return this;
    }


    @Override
    public String toString() {
        return "ANDownloadConfig{" + mPropertyMap.toString() + "}";
    }

}
