/*
 * Result callback for generic plugin actions, with an untyped result for both outcomes.
 */
package com.melsania.sdk.logincenter.manager;

public interface IExecuteCallback {
    void successful(Object result);
    void failed(Object result);
}
