/*
 * Reports a push operation's device token on success, or its error code and message.
 */
package com.melsania.sdk.pushcenter.manager;

public interface IPushCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}
