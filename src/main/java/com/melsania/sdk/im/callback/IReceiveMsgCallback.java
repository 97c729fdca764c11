package com.melsania.sdk.im.callback;

import android.os.Bundle;

/**
 * Gets the IM's results as a Bundle, on the main thread (see ChatManger for the keys).
 */
public interface IReceiveMsgCallback {
    void onCallback(Bundle data);
}
