/*
 * Callback that receives an outcome, either a success value or an error object.
 */
package com.melsania.thanos.core.framework.bridge;

public interface IBridgeResult {
    void success(Object result);
    void failure(Object error);
}
