/*
 * Receives a result of type T on success or on failure.
 */
package com.melsania.sdk.pushcenter.manager;

public interface IExecuteCallback<T> {
    void successful(T result);
    void failed(T error);
}
