package com.alibaba.android.anynetwork.core;

/**
 * Names one request: the tag of the service that runs it and that service's own handle.
 */
public class ANRequestId {
    public final String serviceTag;
    public Object idObj;

    public ANRequestId(String serviceTag, Object idObj) {
        this.serviceTag = serviceTag;
        this.idObj = idObj;
    }
}
