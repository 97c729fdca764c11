/*
 * Listener for login success, failure, logout and cancellation events.
 */
package com.melsania.sdk.logincenter.manager;

public interface ILoginCallback {
    void loginSuccess();

    void loginFailed();


    void logout();

    void loginCancel();
}
