/*
 * Stand-in for the Ali member SDK's start-up callback.
 */
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
