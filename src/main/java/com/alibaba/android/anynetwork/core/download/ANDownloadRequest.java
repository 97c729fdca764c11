/*
 * Describes one download as a set of named properties, such as URL, headers, cache path, digest,
 * size and callback, that typed setters write and typed getters read back with fallbacks. Setters
 * return this so calls chain, and every accessor goes through setProperty and getProperty on a
 * synchronized map. In debug builds, setTypeCheckEntry registers an expected type for a key,
 * shared by all requests, and setProperty rejects values that do not match it.
 */
package com.alibaba.android.anynetwork.core.download;

import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.common.ANConstants;
import com.alibaba.android.anynetwork.core.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ANDownloadRequest {
    private static final String SERVICE_KEY = "service_key";
    private static final String BASE_TYPE = "base_type";
    private static final String NETWORK_HEADER = "network_base_header";

    private static final String NETWORK_URL = "network_http_url";
    private static final String NETWORK_CONNECT_TIMEOUT = "network_connect_timeout";

    private static final String DOWNLOAD_PRIORITY = "download_priority";
    private static final String DOWNLOAD_USE_CACHE = "download_use_cache";
    private static final String DOWNLOAD_CACHE_PATH = "download_cache_path";
    private static final String DOWNLOAD_FILE_NAME = "download_file_name";
    private static final String DOWNLOAD_SUPPORT_RANGE = "download_support_range";
    private static final String DOWNLOAD_SUPPORT_BLOCK = "download_support_block";
    private static final String FILE_DIGEST = "file_digest";
    private static final String FILE_SIZE = "file_size";
    private static final String NETWORK_DOWNLOAD_CALLBACK = "network_download_callback";

    /**
     * Static, so an entry registered once checks that key on every request instance.
     */
    private static final Map<String, Class> mTypeCheckMap = Collections.synchronizedMap(new HashMap<String, Class>());

    private final Map<String, Object> mPropertyMap = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Does nothing outside debug builds or when the key is empty or the type is null, and a later
     * call for the same key replaces the earlier type. Primitive setters store boxed values, so
     * register wrapper types such as Integer.class, because int.class.isInstance is false for
     * every object.
     */
    public static void setTypeCheckEntry(String key, Class expectedType) {
        if (ANConstants.DEBUG) {
            if (TextUtils.isEmpty(key) || expectedType == null) {
                return;
            }
            mTypeCheckMap.put(key, expectedType);
        }
    }

    public ANDownloadRequest() {

    }

    public ANDownloadRequest setProperty(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }
        // Null skips the type check and keeps the key with a null value, which reads back the same
        // as an unset key.
        if (value == null) {
            mPropertyMap.put(key, null);
            return this;
        }
        if (ANConstants.DEBUG) {
            Class c = mTypeCheckMap.get(key);
            if (c != null) {
                // isInstance accepts subclasses and implementations, so a HashMap passes a
                // Map.class entry.
                if (!c.isInstance(value)) {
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

    @Override
    public String toString() {
        // The printed prefix is ANRequest, which matters when matching log output.
        return "ANRequest{" + mPropertyMap.toString() + "}";
    }

    public ANDownloadRequest setServiceKey(String serviceKey) {
        setProperty(SERVICE_KEY, serviceKey);
        return this;
    }

    public String getServiceKey() {
        return (String) getProperty(SERVICE_KEY);
    }

    public ANDownloadRequest setBaseType(String baseType) {
        setProperty(BASE_TYPE, baseType);
        return this;
    }

    public String getBaseType() {
        return (String) getProperty(BASE_TYPE);
    }

    public ANDownloadRequest setNetworkHeader(Map<String, String> networkHeader) {
        setProperty(NETWORK_HEADER, networkHeader);
        return this;
    }

    public Map<String, String> getNetworkHeader() {
        // Unchecked cast: a non-Map stored under this key through setProperty fails here with
        // ClassCastException, and the key and value types inside the map are not checked.
        return (Map<String, String>) getProperty(NETWORK_HEADER);
    }

    public ANDownloadRequest setNetworkUrl(String url) {
        setProperty(NETWORK_URL, url);
        return this;
    }

    public String getNetworkUrl() {
        return (String) getProperty(NETWORK_URL);
    }

    public ANDownloadRequest setNetworkConnectTimeout(int timeout) {
        setProperty(NETWORK_CONNECT_TIMEOUT, timeout);
        return this;
    }

    public int getNetworkConnectTimeout() {
        // Returns -1 when no timeout was set, because -1 is the fallback passed to Utils.getInt.
        return Utils.getInt(getProperty(NETWORK_CONNECT_TIMEOUT), -1);
    }

    public ANDownloadRequest setNetworkDownloadCallback(IANDownloadCallback callback) {
        setProperty(NETWORK_DOWNLOAD_CALLBACK, callback);
        return this;
    }

    public IANDownloadCallback getNetworkDownloadCallback() {
        // Fails with ClassCastException if setProperty stored another type under this key.
        return (IANDownloadCallback) getProperty(NETWORK_DOWNLOAD_CALLBACK);
    }

    //-------------download-----

    public String getDownloadCachePath() {
        return (String) getProperty(DOWNLOAD_CACHE_PATH);
    }

    public ANDownloadRequest setDownloadCachePath(String path) {
        setProperty(DOWNLOAD_CACHE_PATH, path);
        return this;
    }

    public String getDownloadFileName() {
        return (String) getProperty(DOWNLOAD_FILE_NAME);
    }

    public ANDownloadRequest setDownloadFileName(String fileName) {
        setProperty(DOWNLOAD_FILE_NAME, fileName);
        return this;
    }

    public String getFileDigest() {
        return (String) getProperty(FILE_DIGEST);
    }

    public ANDownloadRequest setFileDigest(String digest) {
        setProperty(FILE_DIGEST, digest);
        return this;
    }

    public long getFileSize() {
        // An unset size falls back to 0, and setFileSize stores a boxed Long.
        return Utils.getLong(getProperty(FILE_SIZE), 0);
    }

    public ANDownloadRequest setFileSize(long size) {
        setProperty(FILE_SIZE, size);
        return this;
    }

    public Boolean getDownloadSupportRange() {
        // False is passed as the fallback for an unset flag, and the same holds for block support
        // and use-cache below.
        return Utils.getBoolean(getProperty(DOWNLOAD_SUPPORT_RANGE), false);
    }

    public ANDownloadRequest setDownloadSupportRange(boolean isRangeSupport) {
        setProperty(DOWNLOAD_SUPPORT_RANGE, isRangeSupport);
        return this;
    }

    public Boolean getDownloadSupportBlock() {
        return Utils.getBoolean(getProperty(DOWNLOAD_SUPPORT_BLOCK), false);
    }

    public ANDownloadRequest setDownloadSupportBlock(boolean isBlockSupport) {
        setProperty(DOWNLOAD_SUPPORT_BLOCK, isBlockSupport);
        return this;
    }

    public Integer getDownloadPriority() {
        // An unset priority falls back to -1.
        return Utils.getInt(getProperty(DOWNLOAD_PRIORITY), -1);
    }

    public ANDownloadRequest setDownloadPriority(int priority) {
        setProperty(DOWNLOAD_PRIORITY, priority);
        return this;
    }

    public Boolean getDownloadUseCache() {
        return Utils.getBoolean(getProperty(DOWNLOAD_USE_CACHE), false);
    }

    public ANDownloadRequest setDownloadUseCache(boolean isUseCache) {
        setProperty(DOWNLOAD_USE_CACHE, isUseCache);
        return this;
    }

}
