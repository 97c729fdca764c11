/*
 * Keeps all settings in one synchronized map keyed by the constants below; each setter skips null
 * and returns this for chaining. merge copies every stored entry into this config, which is how a
 * partial config updates the global one. Getters cast the stored value and exist only for app key,
 * ttid, device id and sid; debug, environment, app version, IMEI, IMSI and ecode have no getter
 * here.
 */
package com.alibaba.android.anynetwork.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the request services. A config handed to AnyNetworkManager.setConfig may be
 * partial: only the properties it sets replace the global ones.
 */
public class ANConfig {
    private static final String DEBUG = "debug";
    private static final String MTOP_ENVIRONMENT = "network_mtop_environment";
    private static final String MTOP_APP_KEY = "network_mtop_app_key";
    private static final String MTOP_APP_VERSION = "network_mtop_app_version";
    private static final String MTOP_TTID = "network_mtop_ttid";
    private static final String MTOP_DEVICE_ID = "network_mtop_device_id";
    private static final String MTOP_IMEI = "network_mtop_imei";
    private static final String MTOP_IMSI = "network_mtop_imsi";
    private static final String MTOP_SID = "network_mtop_sid";
    private static final String MTOP_ECODE = "network_mtop_ecode";

    /**
     * Synchronized so one config may be set and read from different threads.
     */
    private final Map<String, Object> mPropertyMap = Collections.synchronizedMap(new HashMap<String, Object>());

    private ANConfig setProperty(String key, Object value) {
        // A null value leaves any earlier value in place, so once set a property cannot be cleared
        // back to unset.
        if (value != null) {
            mPropertyMap.put(key, value);
        }
        return this;
    }

    /**
     * Copies every property that the other config sets.
     */
    void merge(ANConfig other) {
        // Entries in other replace those with the same key here, and keys other lacks stay as they
        // were; since setters skip null, other holds no null to copy.
        mPropertyMap.putAll(other.mPropertyMap);
    }

    public ANConfig setDebug(boolean debug) {
        // The boolean and int values are boxed into the map as Boolean and Integer.
        return setProperty(DEBUG, debug);
    }

    public ANConfig setNetworkMtopEnvironment(int environment) {
        return setProperty(MTOP_ENVIRONMENT, environment);
    }

    public ANConfig setNetworkMtopAppKey(String appKey) {
        return setProperty(MTOP_APP_KEY, appKey);
    }

    public String getNetworkMtopAppKey() {
        // The cast expects the String stored by setNetworkMtopAppKey; the result is null when it
        // was never set.
        return (String) mPropertyMap.get(MTOP_APP_KEY);
    }

    public ANConfig setNetworkMtopAppVersion(String appVersion) {
        return setProperty(MTOP_APP_VERSION, appVersion);
    }

    public ANConfig setNetworkMtopTtid(String ttid) {
        return setProperty(MTOP_TTID, ttid);
    }

    public String getNetworkMtopTtid() {
        return (String) mPropertyMap.get(MTOP_TTID);
    }

    public ANConfig setNetworkMtopDeviceid(String deviceId) {
        return setProperty(MTOP_DEVICE_ID, deviceId);
    }

    public String getNetworkMtopDeviceid() {
        return (String) mPropertyMap.get(MTOP_DEVICE_ID);
    }

    public ANConfig setNetworkMtopImei(String imei) {
        return setProperty(MTOP_IMEI, imei);
    }

    public ANConfig setNetworkMtopImsi(String imsi) {
        return setProperty(MTOP_IMSI, imsi);
    }

    public ANConfig setNetworkMtopSid(String sid) {
        return setProperty(MTOP_SID, sid);
    }

    public String getNetworkMtopSid() {
        return (String) mPropertyMap.get(MTOP_SID);
    }

    public ANConfig setNetworkMtopEcode(String ecode) {
        return setProperty(MTOP_ECODE, ecode);
    }

    @Override
    public String toString() {
        // Prints the map's entries as they are stored, for example
        // ANConfig{network_mtop_ttid=...}.
        return "ANConfig{" + mPropertyMap.toString() + "}";
    }
}
