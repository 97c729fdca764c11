/*
 * Base class whose execute and handleResult do nothing unless a subclass overrides them.
 */
package com.melsania.thanos.core.framework.bridge;

import java.util.Map;

public class ThaBaseBridge {
    public void execute(String method, Map<String, Object> attributes, IBridgeResult callback) {

    }

    public void handleResult(IBridgeResult callback, Object... m) {

    }
}
