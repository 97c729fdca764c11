/*
 * Single-method contract whose implementations answer a yes-or-no permission check.
 */
package com.melsania.thanos.core.framework.bridge;

public interface IBridgePermission {
    public boolean checkPermission();
}
