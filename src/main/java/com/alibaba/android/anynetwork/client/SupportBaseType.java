/*
 * Base-type names for requests; AbsAnyNetworkClient sets TYPE_MTOP on every request it builds.
 */
package com.alibaba.android.anynetwork.client;

class SupportBaseType {
    public static final String TYPE_MTOP = "mtop";
    public static final String TYPE_HTTP = "http";
    public static final String TYPE_DOWNLOAD = "download";
}
