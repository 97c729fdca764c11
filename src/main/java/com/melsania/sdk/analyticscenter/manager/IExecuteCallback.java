/*
 * Reports the outcome of an execute action; both methods receive a response of type T.
 */
package com.melsania.sdk.analyticscenter.manager;

/**
 * 自定义回调用于execute方法
 */
public interface IExecuteCallback<T> {

    void successful(T response);

    void failed(T response);
}
