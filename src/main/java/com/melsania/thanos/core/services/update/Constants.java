/*
 * Names under which the update service proxy and its util service are registered.
 */
package com.melsania.thanos.core.services.update;

public interface Constants {
    String PROXY_UPDATE4BIZ = "proxy_update4biz";
    String UTIL_SERVICE = "update4biz_util_service";
}
